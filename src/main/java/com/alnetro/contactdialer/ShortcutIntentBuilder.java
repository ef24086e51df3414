package com.alnetro.contactdialer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// SKELETON: to be written (issue 11)
public class ShortcutIntentBuilder {

	public interface OnShortcutIntentCreatedListener {
		void onShortcutIntentCreated(Uri uri, Intent shortcutIntent);
	}

	public ShortcutIntentBuilder(Activity activity, int contactId, OnShortcutIntentCreatedListener listener) {
	}

	public void createContactShortcutIntent(Uri lookupUri) {
	}
}
