package com.alnetro.contactdialer.callLog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetro.contactdialer.MainActivity;
import com.alnetro.contactdialer.R;

/**
 * The call log pane: the calls of the kind chosen in the left pane's spinner, newest first. A tap
 * calls the number back. Positions 1 to 3 of R.array.call_log_filter equal the CallLog.Calls
 * types, so the same array names each row's kind.
 */
public class CallLogFragment extends ListFragment implements MainActivity.OnNavigationSelected {

	/**
	 * The preference key of the last chosen filter position.
	 */
	public static final String CALL_LOG_TYPE = "CALL_LOG_TYPE";
	private static final String[] PROJECTION = { CallLog.Calls._ID,
			CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
			CallLog.Calls.TYPE, CallLog.Calls.DATE };
	private SimpleCursorAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		// Registers this fragment as the activity's target for the left pane's spinner.
		super.onAttach(activity);
		((MainActivity) activity).mOnNavigationCallLogSelected = this;
	}

	/**
	 * MainActivity lists the calls after a fresh start only; a restored pane lists the saved kind
	 * itself.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With nothing saved, 0 lists all calls.
		if (savedInstanceState != null)
			onItemSelected(PreferenceManager.getDefaultSharedPreferences(getActivity())
					.getInt(CALL_LOG_TYPE, 0));
	}

	/**
	 * Saves the choice, read back by MainActivity on the next start, and lists its calls: 0 all,
	 * 1 incoming, 2 outgoing, 3 missed.
	 */
	@Override
	public void onItemSelected(int position) {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
				.putInt(CALL_LOG_TYPE, position).commit();

		String selection = null;
		String[] selectionArgs = null;
		// Position 0 applies no filter; 1 to 3 go straight in as the TYPE value, so the spinner's
		// order must match those types.
		if (position > 0) {
			selection = CallLog.Calls.TYPE + "=?";
			selectionArgs = new String[] { String.valueOf(position) };
		}
		Cursor cursor = getActivity().getContentResolver().query(
				CallLog.Calls.CONTENT_URI, PROJECTION, selection,
				selectionArgs, CallLog.Calls.DATE + " DESC");

		// The adapter is built once; later choices only swap its cursor.
		if (mAdapter == null) {
			mAdapter = new SimpleCursorAdapter(getActivity(),
					R.layout.call_log_item, cursor, new String[] {
							CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
							CallLog.Calls.TYPE, CallLog.Calls.DATE }, new int[] {
							R.id.call_name, R.id.call_number, R.id.call_type,
							R.id.call_date }, SimpleCursorAdapter.FLAG_AUTO_REQUERY);
			mAdapter.setViewBinder(mViewBinder);
			setListAdapter(mAdapter);
		} else
			// changeCursor closes the previous cursor.
			mAdapter.changeCursor(cursor);
	}

	private final SimpleCursorAdapter.ViewBinder mViewBinder = new SimpleCursorAdapter.ViewBinder() {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			TextView textView = (TextView) view;
			// Columns are matched by name, so the binder does not depend on the order of the
			// projection.
			String column = cursor.getColumnName(columnIndex);
			if (CallLog.Calls.CACHED_NAME.equals(column)) {
				// the number stands in for a caller with no name
				String name = cursor.getString(columnIndex);
				textView.setText(TextUtils.isEmpty(name) ? cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER)) : name);
			} else if (CallLog.Calls.TYPE.equals(column)) {
				String[] kinds = view.getResources().getStringArray(
						R.array.call_log_filter);
				int type = cursor.getInt(columnIndex);
				// Type 0, or a type beyond the array, shows an empty label instead of indexing out
				// of range.
				textView.setText(type > 0 && type < kinds.length ? kinds[type] : "");
			} else if (CallLog.Calls.DATE.equals(column)) {
				textView.setText(DateUtils.formatDateTime(view.getContext(),
						cursor.getLong(columnIndex), DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME));
			} else
				return false;
			return true;
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter's item is its cursor, moved to this row.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.fromParts("tel",
				cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)), null));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Detaching the cursor closes it and stops its auto-requery.
		if (mAdapter != null)
			mAdapter.changeCursor(null);
		super.onDestroy();
	}
}
