package com.alnetro.contactdialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Details of one contact (int extra "Contact.ID"): the name as the title, then a Phone group and
 * an Email group, each showing the default entry first. ExpandableListAdapter switches a group
 * between its first entry and all of them by rebuilding the groups through the methods below.
 */
public class ContactActivity extends SherlockActivity {

	/**
	 * The delete path casts MainActivity.mContext to this interface, so that object must implement
	 * it.
	 */
	public interface OnDeleteContact {
		void onRefresh();
	}

	private int mContactId;
	private ArrayList<Parent> parents = new ArrayList<Parent>();
	private ArrayList<HashMap<String, String>> mPhoneArray = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mEmailArray = new ArrayList<HashMap<String, String>>();
	private ExpandableListView listView;
	private ExpandableListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_layout);
		// A missing extra gives id 0.
		mContactId = getIntent().getIntExtra("Contact.ID", 0);

		Cursor c = getContentResolver().query(getContactUri(),
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		// An unknown or deleted contact leaves the default title.
		if (c.moveToFirst())
			getSupportActionBar().setTitle(c.getString(0));
		c.close();

		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		// The arrays must be filled before groups are built from them. Phone is added first, so it
		// is group 0 whenever the contact has a number. Both groups start with only their first
		// entry.
		getPhoneNumbers();
		getEmails();
		getPhoneNumbers(false);
		getEmails(false);
		// The adapter gets the parents list itself, so groups added later show through it.
		mAdapter = new ExpandableListAdapter(this, parents, listView, mContactId, this);
		listView.setAdapter(mAdapter);
		// The groups stay open: the adapter's "more/close" toggle decides how many rows they hold.
		for (int i = 0; i < mAdapter.getGroupCount(); i++)
			listView.expandGroup(i);
		listView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming the click keeps a tap on a header from collapsing its group.
				return true;
			}
		});
	}

	private Uri getContactUri() {
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(mContactId));
	}

	/** Reloads the contact's numbers, the default (super-primary) one first. */
	public void getPhoneNumbers() {
		load(Phone.CONTENT_URI, "PHONE", mPhoneArray);
	}

	/** Adds the Phone group: all numbers, or only the first one. */
	public void getPhoneNumbers(boolean all) {
		addGroup(getString(R.string.phone), mPhoneArray, all);
	}

	/** Reloads the contact's addresses, the default (super-primary) one first. */
	public void getEmails() {
		load(Email.CONTENT_URI, "EMAIL", mEmailArray);
	}

	/**
	 * Fills the array with the contact's rows of one kind: TYPE, DETAIL_TITLE, DETAIL_TYPE and
	 * PHONE_DATA_ID or EMAIL_DATA_ID, as ExpandableListAdapter reads them.
	 */
	private void load(Uri uri, String type, ArrayList<HashMap<String, String>> array) {
		// Cleared first so that a reload replaces the rows instead of appending to them.
		array.clear();
		Cursor c = getContentResolver().query(uri,
				new String[] { Data._ID, Data.DATA1, Data.DATA2, Data.DATA3 },
				Data.CONTACT_ID + " = ?", new String[] { String.valueOf(mContactId) },
				Data.IS_SUPER_PRIMARY + " DESC");
		while (c.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TYPE", type);
			map.put("DETAIL_TITLE", c.getString(1));
			// DATA2 is the type code; DATA3 is the label used when that type is custom.
			map.put("DETAIL_TYPE", ("PHONE".equals(type)
					? Phone.getTypeLabel(getResources(), c.getInt(2), c.getString(3))
					: Email.getTypeLabel(getResources(), c.getInt(2), c.getString(3))).toString());
			// The key is "PHONE_DATA_ID" or "EMAIL_DATA_ID", after the type.
			map.put(type + "_DATA_ID", c.getString(0));
			array.add(map);
		}
		c.close();
	}

	/** Adds the Email group: all addresses, or only the first one. */
	public void getEmails(boolean all) {
		addGroup(getString(R.string.email), mEmailArray, all);
	}

	private void addGroup(String title, ArrayList<HashMap<String, String>> array, boolean all) {
		// A contact with no entries of this kind gets no group, which moves the later group to
		// position 0.
		if (array.isEmpty())
			return;
		ArrayList<HashMap<String, String>> children = new ArrayList<HashMap<String, String>>();
		if (all)
			children.addAll(array);
		else
			children.add(array.get(0));
		// This only appends; nothing here removes an existing group.
		parents.add(new Parent(title, children));
	}

	/**
	 * This is the live list, which the next load clears and refills.
	 */
	public ArrayList<HashMap<String, String>> getPhoneArray() {
		return mPhoneArray;
	}

	public ArrayList<HashMap<String, String>> getEmailArray() {
		return mEmailArray;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.contact, menu);
		return true;
	}

	/** Deletes the contact, lets MainActivity refresh its grid if it has run, and closes. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_contact) {
			// Deleting the aggregate contact also deletes its raw contacts.
			getContentResolver().delete(getContactUri(), null, null);
			// mContext is null until MainActivity has run; the refresh is then skipped.
			if (MainActivity.mContext != null)
				((OnDeleteContact) MainActivity.mContext).onRefresh();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
