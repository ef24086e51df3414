/*
 * Opens ContactActivity for a tapped cell, reading the contact id from the clicked view's id,
 * which the grid adapter sets, and passing it as the int extra "Contact.ID".
 */
package com.alnetro.contactdialer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class CustomOnClickListener implements View.OnClickListener{
	Context mContext;
	
	public CustomOnClickListener(Context context) {
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		((MainActivity)mContext).hideSoftKeyboard();
		
		int person_id = v.getId();
		Intent intent = new Intent(mContext, ContactActivity.class);
		intent.putExtra("Contact.ID", person_id);
		mContext.startActivity(intent);
		
	}

}
