/*
 * Runs the contacts provider's starred-and-frequent query with a fixed column list and names the
 * positions of the columns callers read by index.
 */
package com.alnetro.contactdialer;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.Contacts;

public class ContactsListLoader {

    /**
     * The COLUMN_ constants are indexes into this array, so inserting or reordering entries shifts
     * them. Below Honeycomb index 7 repeats the id column.
     */
    public static final String COLUMNS[] = {
        Contacts._ID,                              //0
        Contacts.DISPLAY_NAME,                     //1
        Contacts.DISPLAY_NAME_ALTERNATIVE,         //2
        Contacts.SORT_KEY_PRIMARY,                 //3
        Contacts.STARRED,                          //4
        Contacts.TIMES_CONTACTED,                  //5
        Contacts.CONTACT_PRESENCE,                 //6
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
        		Contacts.PHOTO_URI : Contacts._ID),                 	   //7
        Contacts.LOOKUP_KEY,                       //8
        Contacts.PHONETIC_NAME,                    //9
        Contacts.HAS_PHONE_NUMBER,                 //10
    };

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_NAME = 1;
    public static final int COLUMN_PHOTO_URI = 7;
    public static final int COLUMN_LOOKUP_KEY = 8;

    /**
     * Returns the raw cursor, which the caller must close; ContentResolver.query may return null.
     */
    public static Cursor newStrequentContactsLoader(Context cxt) {
        return cxt.getContentResolver().query(Contacts.CONTENT_STREQUENT_URI, COLUMNS, null, null, null);
    }
}
