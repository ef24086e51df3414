package com.alnetro.contactdialer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Long-press on a grid cell: calls the number the cell shows in number-search mode, else the
 * default number of the contact whose id is the view's id, the super-primary one first. A contact
 * without a number starts no call.
 */
public class CustomOnLongClickListener implements View.OnLongClickListener {
	Context mContext;
	/**
	 * null outside number-search mode; the view's id then names the contact.
	 */
	String mNumber;

	public CustomOnLongClickListener(Context context, String number) {
		mContext = context;
		mNumber = number;
	}

	@Override
	public boolean onLongClick(View v) {
		String number = mNumber;
		if (number == null) {
			Cursor cursor = mContext.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
					new String[] { String.valueOf(v.getId()) },
					ContactsContract.Data.IS_SUPER_PRIMARY + " DESC");
			if (cursor.moveToFirst())
				number = cursor.getString(0);
			cursor.close();
		}
		// Without a number, returning false leaves the long press unconsumed.
		if (number == null)
			return false;
		// fromParts encodes the number, so "#" and "*" survive in the tel URI.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		mContext.startActivity(intent);
		return true;
	}
}
