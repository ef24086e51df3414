/*
 * Reads the display name and photo URI of the contact behind a lookup URI, then decodes the photo
 * and scales it to the launcher's large icon size. It packs name, icon and a ContactActivity
 * intent into the shortcut extras. The id put in that intent comes from the constructor, not from
 * the queried row, so the caller's id and URI must name the same contact.
 */
package com.alnetro.contactdialer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.io.InputStream;

/**
 * Builds the launcher shortcut of a contact: its name, its photo (or the placeholder) and an
 * intent that opens its ContactActivity.
 */
public class ShortcutIntentBuilder {

	/**
	 * Called once, synchronously, at the end of createContactShortcutIntent, with the lookup URI
	 * that was passed in.
	 */
	public interface OnShortcutIntentCreatedListener {
		void onShortcutIntentCreated(Uri uri, Intent shortcutIntent);
	}

	private final Activity mActivity;
	private final int mContactId;
	private final OnShortcutIntentCreatedListener mListener;

	public ShortcutIntentBuilder(Activity activity, int contactId, OnShortcutIntentCreatedListener listener) {
		mActivity = activity;
		mContactId = contactId;
		mListener = listener;
	}

	/**
	 * The query and the photo decode both run on the caller's thread.
	 */
	public void createContactShortcutIntent(Uri lookupUri) {
		String name = null;
		Bitmap photo = null;
		Cursor cursor = mActivity.getContentResolver().query(lookupUri,
				new String[] { Contacts.DISPLAY_NAME, Contacts.PHOTO_URI }, null, null, null);
		// A URI that matches no row leaves name null and falls through to the placeholder icon.
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
			if (cursor.getString(1) != null) {
				try {
					InputStream in = mActivity.getContentResolver().openInputStream(
							Uri.parse(cursor.getString(1)));
					Bitmap full = BitmapFactory.decodeStream(in);
					in.close();
					// the full-size photo, scaled to the launcher's icon size
					int size = ((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE))
							.getLauncherLargeIconSize();
					// The photo is stretched to a square: a 640x480 photo with a 192 px icon size
					// becomes 192x192.
					photo = Bitmap.createScaledBitmap(full, size, size, true);
				} catch (Exception e) {
					// an unreadable photo leaves the placeholder
				}
			}
		}
		cursor.close();
		if (photo == null)
			photo = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.contacts_silver_icon2);

		Intent intent = new Intent(mActivity, ContactActivity.class);
		// ContactActivity reads this key with a default of 0.
		intent.putExtra("Contact.ID", mContactId);
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, photo);
		mListener.onShortcutIntentCreated(lookupUri, shortcutIntent);
	}
}
