/*
 * Turns the fragment's shared list of contact maps into grid cells, inflating the current cell
 * layout and binding the name, photo and click handlers. It holds the list by reference, so the
 * fragment refills that list and calls notifyDataSetChanged instead of building a new adapter.
 */
package com.alnetro.contactdialer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomContactsGridAdapter extends BaseAdapter {
	
	// for layout purposes
	static class ViewHolder {
		TextView TextDescription;
		ImageView ImageThumbnail;
	}

	Activity activity;
	ArrayList<HashMap<String, String>> mlistContact;

	public CustomContactsGridAdapter(Activity context,
			ArrayList<HashMap<String, String>> contact) {
		activity = context;
		mlistContact = contact;
	}

	@Override
	public int getCount() {
		return mlistContact.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return mlistContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// build the grid cell for the contact at the given position
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		
		// ID must parse as an int; it becomes the image view's id, which CustomOnClickListener
		// reads back to open the contact.
		int id = Integer.parseInt(mlistContact.get(position).get(ContactsGridFragment.ID));
		String name = mlistContact.get(position).get(ContactsGridFragment.NAME);
		String photouri = mlistContact.get(position).get(ContactsGridFragment.THUMBNAIL_URI);
		// Null for entries built without a number.
		String number = mlistContact.get(position).get(ContactsGridFragment.PHONE_NUMBER);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder = new ViewHolder();
			// Uses the layout chosen at this moment; recycled cells keep the layout they were
			// built with.
			row = inflater.inflate(ContactsGridFragment.grid_view_layout_id, null);

			// find the elements of interest and refer to them by the holder
			holder.TextDescription = (TextView) row
					.findViewById(R.id.contact_name_textview);

			holder.ImageThumbnail = (ImageView) row
					.findViewById(R.id.contact_image);

			row.setTag(holder);
		} else {
			// A recycled view whose tag cannot be cast to ViewHolder is replaced by a newly
			// inflated cell.
			try {
				holder = (ViewHolder) row.getTag();
			} catch (Exception e) {
				
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				holder = new ViewHolder();
				row = inflater.inflate(ContactsGridFragment.grid_view_layout_id, null);

				// find the elements of interest and refer to them by the holder
				holder.TextDescription = (TextView) row
						.findViewById(R.id.contact_name_textview);

				holder.ImageThumbnail = (ImageView) row
						.findViewById(R.id.contact_image);

				row.setTag(holder);

			}
		}

		// Any binding error is printed and the cell is returned as far as it got.
		try {
			holder.TextDescription.setText(name);
			((MainActivity) activity).loadBitmap(photouri,
					holder.ImageThumbnail);

			holder.ImageThumbnail.setOnClickListener(new CustomOnClickListener(activity));
			
			holder.ImageThumbnail
					.setOnLongClickListener(new CustomOnLongClickListener(activity,number));
			// This replaces the view's layout id, so findViewById(R.id.contact_image) no longer
			// finds the image on this cell; the holder keeps the reference instead.
			holder.ImageThumbnail.setId(id);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
}
