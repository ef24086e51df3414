package com.alnetro.contactdialer;

import android.app.Activity;
import android.content.Intent;

// SKELETON: to be written (issue 11)
public class ContactSelectionActivity extends Activity {

	public interface OnContactPickerActionListener {
		void onShortcutIntentCreated(Intent intent);
	}
}
