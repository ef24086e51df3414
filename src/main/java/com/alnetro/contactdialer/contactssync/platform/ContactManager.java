package com.alnetro.contactdialer.contactssync.platform;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

/**
 * Reads the contacts that sync keeps for an account.
 */
public class ContactManager {

	/**
	 * The number of raw contacts in the account.
	 */
	public static int getLocalContactsCount(Context context, Account account) {
		// Only _ID is fetched, since only the count is used. Matching both name and type keeps
		// same-named accounts of other types out.
		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID },
				RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
				new String[] { account.name, account.type }, null);
		// 0 for an account with no raw contacts.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
