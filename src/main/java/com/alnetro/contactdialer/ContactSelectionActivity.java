package com.alnetro.contactdialer;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * The launcher's "create shortcut" picker: lists the visible contacts and returns the shortcut
 * intent of the one picked.
 */
public class ContactSelectionActivity extends ListActivity {

	/**
	 * ContactSelectionActivity implements this through its mPickerListener field.
	 */
	public interface OnContactPickerActionListener {
		void onShortcutIntentCreated(Intent intent);
	}

	private static final String[] PROJECTION = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
			Contacts.PHOTO_URI };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only contacts in visible groups, sorted by name.
		Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI, PROJECTION,
				Contacts.IN_VISIBLE_GROUP + "=?", new String[] { "1" }, Contacts.DISPLAY_NAME + " ASC");
		// The activity deactivates, requeries and closes this cursor along with its own lifecycle.
		startManagingCursor(cursor);
		final OnSelectContactClickListener listener = new OnSelectContactClickListener(this,
				mPickerListener);
		// Flags are 0: no auto-requery, because the managed cursor handles refresh.
		setListAdapter(new ResourceCursorAdapter(this, R.layout.contact_selection_item, cursor, 0) {
			@Override
			public void bindView(View view, Context context, Cursor c) {
				// The click listener reads the contact id from the row's id and the lookup key
				// from its tag.
				view.setId(c.getInt(0));
				view.setTag(c.getString(2));
				view.setOnClickListener(listener);
				((TextView) view.findViewById(R.id.contact_name_textview)).setText(c.getString(1));
				ImageView image = (ImageView) view.findViewById(R.id.contact_image);
				// Rows are recycled, so both branches must set the image, or a reused row would
				// keep the previous photo.
				if (c.getString(3) != null)
					image.setImageURI(Uri.parse(c.getString(3)));
				else
					image.setImageResource(R.drawable.contacts_silver_icon2);
			}
		});
	}

	/**
	 * Returns the picked contact's shortcut to the launcher. (Java does not let the activity
	 * implement its own nested interface, so a field does.)
	 */
	private final OnContactPickerActionListener mPickerListener = new OnContactPickerActionListener() {
		@Override
		public void onShortcutIntentCreated(Intent intent) {
			// The launcher installs the shortcut held in this result intent.
			setResult(RESULT_OK, intent);
			finish();
		}
	};
}
