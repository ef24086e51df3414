/*
 * Turns a tap on a contact row into a home-screen shortcut intent. The tapped view's id is read as
 * the contact id and its tag as the lookup key, and together they form a lookup URI for
 * ShortcutIntentBuilder, whose callback hands only the finished intent to the picker listener.
 */
package com.alnetro.contactdialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.View.OnClickListener;

import com.alnetro.contactdialer.ContactSelectionActivity.OnContactPickerActionListener;
import com.alnetro.contactdialer.ShortcutIntentBuilder.OnShortcutIntentCreatedListener;

public class OnSelectContactClickListener implements OnClickListener {
	Context mContext;
	private static final String ACTION_INSTALL_SHORTCUT ="com.android.launcher.action.INSTALL_SHORTCUT";
	private OnContactPickerActionListener mListener;
	
	public OnSelectContactClickListener(Context context,OnContactPickerActionListener listener) {
		mContext=context;
		mListener=listener;
	}
	@Override
	public void onClick(View v) {
		int contactId=v.getId();
		String lookupkey = (String)v.getTag();
		Uri lookupUri= Contacts.getLookupUri(contactId, lookupkey);
		createLauncherShortcutWithContact(contactId,lookupUri);
	}
	
	private void createLauncherShortcutWithContact(int id,Uri contactLookupUri) {
		// The context must be an Activity, or this cast throws ClassCastException; the URI the
		// builder reports back is dropped.
		ShortcutIntentBuilder builder = new ShortcutIntentBuilder((Activity)mContext,id,
			new OnShortcutIntentCreatedListener() {
				@Override
				public void onShortcutIntentCreated(Uri uri, Intent shortcutIntent) {
					mListener.onShortcutIntentCreated(shortcutIntent);
				}
			});
		builder.createContactShortcutIntent(contactLookupUri);
	}
}
