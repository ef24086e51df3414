/*
 * Queries the SMS provider once, when the host activity is created, and binds address, body and
 * formatted date to each row. The adapter owns the cursor until onDestroy detaches it. A tap reads
 * the row's thread_id and opens that thread through Conversation.getUri.
 */
package com.alnetro.contactdialer.smslog;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetro.contactdialer.R;

/**
 * The SMS pane: one row per conversation with its newest message (address, text and date), the
 * newest conversation first. A tap views the conversation. The options menu comes from
 * MainActivity.
 */
public class ConversationList extends ListFragment {

	private static final Uri SMS_URI = Uri.parse("content://sms");
	/**
	 * _id is needed by the cursor adapter. thread_id is never shown; it is read only when a row is
	 * clicked.
	 */
	private static final String[] PROJECTION = { "_id", "thread_id", "address",
			"body", "date" };
	// Keeps only the newest message of each thread.
	private static final String NEWEST_OF_THREAD = "date = (SELECT MAX(date) FROM sms s"
			+ " WHERE s.thread_id = sms.thread_id)";
	private SimpleCursorAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If two messages of one thread share the newest date, both pass the filter and that
		// thread shows two rows.
		Cursor cursor = getActivity().getContentResolver().query(SMS_URI,
				PROJECTION, NEWEST_OF_THREAD, null, "date DESC");
		mAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.conversation_item, cursor, new String[] { "address",
						"body", "date" }, new int[] { R.id.conversation_address,
						R.id.conversation_body, R.id.conversation_date },
				SimpleCursorAdapter.FLAG_AUTO_REQUERY);
		// Address and body bind as plain text by default. Only the date needs converting from
		// epoch milliseconds.
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Returning false hands the column back to the adapter's default text binding.
				if (!"date".equals(cursor.getColumnName(columnIndex)))
					return false;
				((TextView) view).setText(DateUtils.formatDateTime(
						view.getContext(), cursor.getLong(columnIndex),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
				return true;
			}
		});
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		// Read by column name because thread_id is not one of the bound columns.
		long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
		startActivity(new Intent(Intent.ACTION_VIEW, Conversation.getUri(threadId)));
	}

	@Override
	public void onDestroy() {
		// mAdapter is still null if onActivityCreated never ran. Otherwise changeCursor(null)
		// closes the cursor.
		if (mAdapter != null)
			mAdapter.changeCursor(null);
		super.onDestroy();
	}
}
