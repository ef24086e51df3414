/*
 * Shows the device's contacts as a grid of photos and names, filling static id-keyed tables that
 * the grid adapter and other classes read. When the activity is created it loads column counts,
 * image size, the query selection, its arguments and the sort order from default shared
 * preferences, picks a cell layout, and binds an adapter to the shared list contactsIdNamePhoto.
 * Navigation picks and refresh calls from the activity clear the lists, rerun a query on the
 * contacts provider's Contacts or Data table, then notify the adapter. A number search queries
 * phone rows in the Data table and shows each match's number above its name.
 */
package com.alnetro.contactdialer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactsGridFragment extends Fragment implements MainActivity.OnRefreshGridView,
		MainActivity.OnNavigationSelected {

	/**
	 * Cell layout resource chosen in initSettings from the stored GRID_VIEW_ID; static because the
	 * adapter reads it through the class whenever it inflates a cell.
	 */
	public static int grid_view_layout_id;
	/**
	 * Column counts for portrait and landscape, defaulting to 3 and 5; initGridView and
	 * onGetNewInterfaceSize pick one by the current orientation.
	 */
	static int mNumColumnsVertical;
	static int mNumColumnsHorizontal;
	/**
	 * Selection fragments with one placeholder each; they are joined with AND, and the arguments
	 * fill the placeholders in order, e.g. HAS_PHONE_NUMBER AND IN_VISIBLE_GROUP with "1,1".
	 */
	public static final String HAS_PHONE_NUMBER = "has_phone_number=?";
	public static final String IN_VISIBLE_GROUP = "in_visible_group=?";
	public static final String STARRED = "starred=?";
	public static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	private GridView mGridView;
	/**
	 * Values stored under KIND_OF_QUERY: REGULAR_QUERY reads the Contacts table, while
	 * WHATSAPP_QUERY and SKYPE_QUERY read Data rows filtered by a MIME type.
	 */
	public static final int REGULAR_QUERY = 1;
	public static final int WHATSAPP_QUERY = 2;
	public static final int SKYPE_QUERY = 3;
	public static final String KIND_OF_QUERY = "KIND_OF_QUERY";
	public static final String GRID_VIEW_ID = "GRID_VIEW_ID";
	/**
	 * Values stored under GRID_VIEW_ID; any other stored value falls back to the medium layout and
	 * also resets the column counts to 3 and 5.
	 */
	public static final int SMALL_DISP = 0;
	public static final int MED_DISP = 1;
	public static final int BIG_DISP = 2;
	public static final String IMAGE_SIZE = "IMAGE_SIZE";
	public static final String NUM_COLUMNS_VETRICL = "NUM_COLUMNS_VETRICL";
	public static final String NUM_COLUMNS_HORIZOLTAL = "NUM_COLUMNS_HORIZOLTAL";
	/**
	 * The arguments are saved joined by commas and restored by splitting on commas, so no single
	 * argument may contain a comma.
	 */
	String mSelection;
	String[] mSelectionArgs;
	static String mSortOrder;
	public static int imageSize;

	/**
	 * Shared tables keyed by contact id, rebuilt on each load; contactsIdNamePhoto is the very
	 * list the adapter holds, so it is cleared and refilled in place rather than reassigned, which
	 * would leave the adapter showing the old list.
	 */
	public static Map<String, String> contactsIdName;
	public static HashMap<String, String> contactsIdlookupKey;
	public static HashMap<String, String> contactsIdSkype;
	public static ArrayList<HashMap<String, String>> contactsIdNamePhoto;
	public static HashMap<String, String> contactsIdPhoto;
	SharedPreferences preferences;

	private CustomKeyboardView mKeyboardView;
	private Keyboard mKeyboard;

	public static LinearLayout mContainer;
	public static LinearLayout mHeaderContainer;
	private CustomContactsGridAdapter customadapter;

	public static final String NAME = "NAME";
	public static final String ID = "ID";
	public static final String PHONE_NUMBER = "PHONE_NUMBER";
	public static final String THUMBNAIL_URI = "THUMBNAIL_URI";
	public static final String SELECTION = "SELECTION";
	public static final String SELECTION_ARGS = "SELECTION_ARGS";
	public static final String SORT_ORDER = "SORT_ORDER";
	/**
	 * Passed to the dial pad's touched-outside listener on each grid touch; that listener closes
	 * the pad only when this is true.
	 */
	public static boolean dialPadIsOpen = false;
	public static final String SEARCH_CONTACT_BY_NAME = "UPPER(display_name) GLOB ?";
	/**
	 * Chooses the query getcontacts runs, and whether getContactsFromData fills contactsIdSkype.
	 */
	public int mKindOfQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.contact_grid, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be set before initSettings, which reads every setting from it.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// restore saved settings
		initSettings();

		// grid view
		initGridView();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Creates fresh shared tables and reads the stored settings, defaulting to image size 150, a
	 * has-phone-number and visible-group selection, and most recently contacted first.
	 */
	private void initSettings() {
		contactsIdName = new HashMap<String, String>();
		contactsIdlookupKey = new HashMap<String, String>();
		contactsIdSkype = new HashMap<String, String>();
		contactsIdNamePhoto = new ArrayList<HashMap<String, String>>();
		contactsIdPhoto = new HashMap<String, String>();

		mNumColumnsVertical = preferences.getInt(NUM_COLUMNS_VETRICL, 3);
		mNumColumnsHorizontal = preferences.getInt(NUM_COLUMNS_HORIZOLTAL, 5);
		imageSize = preferences.getInt(IMAGE_SIZE, 150);
		mSelection = preferences.getString(SELECTION, HAS_PHONE_NUMBER + " AND "
				+ IN_VISIBLE_GROUP);
		// The default "1,1" splits into {"1", "1"}, one value per placeholder in the default
		// selection.
		mSelectionArgs = preferences.getString(SELECTION_ARGS, "1,1")
				.split(",");
		mSortOrder = preferences.getString(SORT_ORDER, "last_time_contacted"
				+ " DESC");

		mKindOfQuery = preferences.getInt(KIND_OF_QUERY, REGULAR_QUERY);

		int key = preferences.getInt(GRID_VIEW_ID, MED_DISP);
		switch (key) {
		case MED_DISP:
			grid_view_layout_id = R.layout.gridview_med;
			break;

		case SMALL_DISP:
			grid_view_layout_id = R.layout.gridview_small;
			break;
		case BIG_DISP:
			grid_view_layout_id = R.layout.gridview_big;
			break;

		default:
			grid_view_layout_id = R.layout.gridview_med;
			mNumColumnsVertical = 3;
			mNumColumnsHorizontal = 5;
			break;
		}

	}

	/**
	 * Needs the view returned by onCreateView, since the grid is looked up through getView().
	 */
	private void initGridView() {
		mGridView = (GridView) getView().findViewById(R.id.gridView1);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGridView.setNumColumns(mNumColumnsHorizontal);
		} else {
			mGridView.setNumColumns(mNumColumnsVertical);
		}

		customadapter = new CustomContactsGridAdapter(getActivity(),
				contactsIdNamePhoto);

		mGridView.setAdapter(customadapter);

		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// let the dial pad close itself and hide the soft keyboard
				if (null != DialpadFragment.mTouchedOutSideListener)
					DialpadFragment.mTouchedOutSideListener
							.onTouchedOutSide(dialPadIsOpen);
				((MainActivity) getActivity()).hideSoftKeyboard();

				// Returning false leaves the touch unconsumed, so the grid still scrolls and its
				// cells still receive clicks.
				return false;
			}

		});
	}

	public void getcontacts() {

		// The two Data-table kinds pass showNumbers false, so their cells show names only; an
		// unknown kind adds nothing.
		switch (mKindOfQuery) {
		//regular contacts
		case REGULAR_QUERY:
			getContacts(mSelection, mSelectionArgs, mSortOrder);
			break;
		case WHATSAPP_QUERY:
		case SKYPE_QUERY:
			getContactsFromData(mSelection, mSelectionArgs, mSortOrder, false);
			break;
		default:
			break;
		}

	}

	/**
	 * Appends the provider's starred and frequently contacted entries to the shared tables,
	 * reading columns by the fixed indexes of ContactsListLoader.COLUMNS except the name, which is
	 * looked up by name. Below Honeycomb the thumbnail index stays at the id column, so
	 * THUMBNAIL_URI then holds the contact id.
	 */
	public void getStrQuent() {
		Cursor cursor = ContactsListLoader.newStrequentContactsLoader(getActivity());
		int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		int thumbnailColumn = ContactsListLoader.COLUMN_ID;
		int posLookup = ContactsListLoader.COLUMN_LOOKUP_KEY;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			 thumbnailColumn = ContactsListLoader.COLUMN_PHOTO_URI;
		}
	
		while (cursor.moveToNext()) {
			String photoStr = cursor.getString(thumbnailColumn);
			String name = cursor.getString(nameColumn);
			String id = cursor.getString(ContactsListLoader.COLUMN_ID);
			HashMap<String, String> contact = new HashMap<String, String>();
			contact.put(ID, id);
			contact.put(NAME, name);
			contact.put(PHONE_NUMBER, null);
			contact.put(THUMBNAIL_URI, photoStr);
			contactsIdNamePhoto.add(contact);
			contactsIdPhoto.put(id, photoStr);
			contactsIdName.put(id, name);
			contactsIdlookupKey.put(id, cursor.getString(posLookup));
		}
		// The loader returns a raw cursor, so it is closed here once every row is copied.
		cursor.close();
	}

	/**
	 * Queries the Data table, where one contact can have several matching rows; each row adds its
	 * own grid entry, while the id-keyed maps keep the values of the last row read. With
	 * showNumbers the cell text is the number, a newline, then the name.
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getContactsFromData(String selection, String[] selectionArgs,
			String SortOrder, boolean showNumbers) {
		String[] projection = new String[] {
				ContactsContract.Data.CONTACT_ID,
				ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.Data.DISPLAY_NAME,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Data.PHOTO_URI
						: ContactsContract.Data.CONTACT_ID,
				ContactsContract.Data.LOOKUP_KEY };

		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, selection,
				selectionArgs, SortOrder);

		int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		// Phone.NUMBER and Data.DATA1 name the same column, so this finds the value requested in
		// the projection; for non-phone MIME types it holds whatever that type keeps in its first
		// data column.
		int numberColumn = cursor.getColumnIndex(ContactsContract.Data.DATA1);
		int idColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);

		int posthumb;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			posthumb = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);		
		}
		else{
			// Below Honeycomb the projection puts CONTACT_ID in the photo slot, so THUMBNAIL_URI
			// holds the contact id.
			posthumb = idColumn;
		}
		int posLookup = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
		while (cursor.moveToNext()) {
			String photoStr = cursor.getString(posthumb);
			String name = cursor.getString(nameColumn);
			String number = cursor.getString(numberColumn);
			String id = cursor.getString(idColumn);

			HashMap<String, String> contact = new HashMap<String, String>();
			contact.put(ID, id);
			if(showNumbers){
				contact.put(NAME, number + "\n" + name);			
			contact.put(PHONE_NUMBER, number);
			}
			else{
				contact.put(NAME, name);
				contact.put(PHONE_NUMBER, null);
			}
			contact.put(THUMBNAIL_URI, photoStr);

			contactsIdNamePhoto.add(contact);
			contactsIdPhoto.put(id, photoStr);
			contactsIdName.put(id, name);
			contactsIdlookupKey.put(id, cursor.getString(posLookup));
			// Only for SKYPE_QUERY is each contact id mapped to its row's DATA1 value.
			if (SKYPE_QUERY == mKindOfQuery) {	
					contactsIdSkype.put(id, number);
			}

		}
		cursor.close();
	}

	/**
	 * Queries the aggregated Contacts table, one row per contact, and appends an entry per row;
	 * PHONE_NUMBER is never put, so the adapter reads null for it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getContacts(String selection, String[] selectionArg,
			String sortOrder) {
		Log.i("befor get contacts", "getcontact");
		String[] projection = new String[] {
				ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Contacts.PHOTO_URI
						: ContactsContract.Contacts._ID,
				ContactsContract.Contacts.LOOKUP_KEY };

		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,projection, selection,
				selectionArg, sortOrder);
		int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		int posthumb;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			posthumb = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);		
		}
		else{
			posthumb = idColumn;
		}
		int posLookup = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);

		while (cursor.moveToNext()) {
			String photoStr = cursor.getString(posthumb);
			String name = cursor.getString(nameColumn);
			String id = cursor.getString(idColumn);

			HashMap<String, String> contact = new HashMap<String, String>();
			contact.put(ID, id);
			contact.put(NAME, name);
			contact.put(THUMBNAIL_URI, photoStr);

			contactsIdNamePhoto.add(contact);
			contactsIdPhoto.put(id, photoStr);
			contactsIdName.put(id, name);
			contactsIdlookupKey.put(id, cursor.getString(posLookup));
		}
		cursor.close();

	}

	@SuppressLint("InlinedApi")
 private void searchContactsByPartOfNumber(String phoneNumber){
	 
	 contactsIdNamePhoto.clear();
	 contactsIdPhoto.clear();
	 contactsIdName.clear();
	 if(phoneNumber.length() == 0){
		 customadapter.notifyDataSetChanged();
		 return;
	 }
	 // match the number with dashes stripped
	 String selection = "replace(" + ContactsContract.Data.DATA1 + ", '-', '') like ? AND " +
			 IN_VISIBLE_GROUP + 
			 " AND " + ContactsContract.Data.MIMETYPE + "='"
			 + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
	 
	 // Fills the LIKE placeholder, then the IN_VISIBLE_GROUP placeholder.
	 String[] selectionArgs = new String[] {
			 "%" + phoneNumber + "%", "1"
			};
	 
	 getContactsFromData(selection, selectionArgs, mSortOrder,true);
	
	 // The grid learns the new count first: attaching the empty view lays out a hidden grid at once.
	 customadapter.notifyDataSetChanged();
	 // Set only when the search returns no rows.
	 if(contactsIdNamePhoto.size() == 0)
		 mGridView.setEmptyView(getView().findViewById(R.id.empty_list_item));
	 
 }
	
	/**
	 * Skipped while detached, since the queries need the activity's content resolver.
	 */
	public void refreshUI() {
		if (getActivity() != null) {
			contactsIdNamePhoto.clear();
			contactsIdPhoto.clear();
			contactsIdName.clear();
			getcontacts();
			customadapter.notifyDataSetChanged();
		}

	}

	/**
	 * Runs a Contacts-table query with caller-given arguments without storing them, so the next
	 * refreshUI() goes back to the saved selection.
	 */
	public void refreshUI(String selection, String[] selectionArgs,
			String sortOrder) {
		contactsIdNamePhoto.clear();
		contactsIdPhoto.clear();
		contactsIdName.clear();
		getContacts(selection, selectionArgs, sortOrder);
		customadapter.notifyDataSetChanged();
	}

	@Override
	public void onGetNewInterface() {
		refreshUI();
	}

	/**
	 * Maps navigation positions to a query: 0 is all visible contacts, 1 adds has-phone-number, 2
	 * adds starred, 3 and 4 filter Data rows by a MIME type. Position, selection, joined arguments
	 * and kind are saved, then the grid reloads; any other position keeps the current query but
	 * still saves and reloads.
	 */
	@Override
	public void onItemSelected(int pos) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(STATE_SELECTED_NAVIGATION_ITEM, pos);

		switch (pos) {
		case 0:
			mKindOfQuery = REGULAR_QUERY;
			mSelection = IN_VISIBLE_GROUP;
			mSelectionArgs = new String[] { "1" };

			editor.putString(SELECTION, mSelection);
			editor.putString(SELECTION_ARGS, "1");

			break;
		case 1:
			mKindOfQuery = REGULAR_QUERY;
			mSelection = HAS_PHONE_NUMBER + " AND " + IN_VISIBLE_GROUP;
			mSelectionArgs = new String[] { "1", "1" };

			editor.putString(SELECTION, mSelection);
			editor.putString(SELECTION_ARGS, "1,1");
			break;
		case 2:
			mKindOfQuery = REGULAR_QUERY;
			mSelection = STARRED + " AND " + IN_VISIBLE_GROUP;
			mSelectionArgs = new String[] { "1", "1" };

			editor.putString(SELECTION, mSelection);
			editor.putString(SELECTION_ARGS, "1,1");

			break;
		case 3:
			mKindOfQuery = WHATSAPP_QUERY;
			mSelection = ContactsContract.Data.MIMETYPE + "=?";
			mSelectionArgs = new String[] { "vnd.android.cursor.item/vnd.com.whatsapp.profile" };

			editor.putString(SELECTION, mSelection);
			editor.putString(SELECTION_ARGS, "vnd.android.cursor.item/vnd.com.whatsapp.profile");

			break;
		case 4:
			mKindOfQuery = SKYPE_QUERY;
			mSelection = ContactsContract.Data.MIMETYPE + "=?";
			mSelectionArgs = new String[] { "vnd.android.cursor.item/com.skype.android.videocall.action" };

			editor.putString(SELECTION, mSelection);
			editor.putString(SELECTION_ARGS, "vnd.android.cursor.item/com.skype.android.videocall.action");
			break;
		default:
			break;
		}
		editor.putInt(KIND_OF_QUERY, mKindOfQuery);
		// commit writes synchronously, so the new settings are stored before the reload.
		editor.commit();
		refreshUI();
	}

	@Override
	public void onGetNewInterface(String selection, String[] selectionArgs,
			String sortOrder) {
		refreshUI(selection, selectionArgs, sortOrder);
	}

	/**
	 * Registers this fragment as the activity's refresh and navigation callbacks; the cast fails
	 * unless the host is a MainActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) getActivity()).mRefreshGridView = this;
		((MainActivity) getActivity()).mOnNavigationSelected = this;
	}


	/**
	 * Resetting the adapter forces cells to be inflated again, so a changed grid_view_layout_id
	 * takes effect on cells already on screen.
	 */
	@Override
	public void onGetNewInterfaceSize() {
		// Reapplies the stored counts, which may have changed since the grid was set up.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGridView.setNumColumns(mNumColumnsHorizontal);
		} else {
			mGridView.setNumColumns(mNumColumnsVertical);
		}

		// Drops the grid's current cells before the adapter is set again.
		customadapter.notifyDataSetInvalidated();
		mGridView.invalidateViews();

		mGridView.setAdapter(customadapter);
	}

	
	@Override
	public void onSearchByNumber(String number) {
		searchContactsByPartOfNumber(number);
	}
	
}
