package com.alnetro.contactdialer;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Hands each dial pad key to the action bar's dial field as a key press, so the listeners that
 * MainActivity.openDialPad sets on the field type, tone, search, call and add the contact. Only
 * the key down is sent, the event that the field's key listener acts on.
 */
public class CustomOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
	Activity mActivity;

	public CustomOnKeyboardActionListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// The activity must be a SherlockFragmentActivity whose action bar has its custom view
		// set; otherwise the cast or the lookup throws.
		EditText dial = (EditText) ((SherlockFragmentActivity) mActivity).getSupportActionBar()
				.getCustomView().findViewById(R.id.dial);
		// A custom view without a dial field ignores the key.
		if (dial != null)
			dial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode));
	}

	/**
	 * Only onKey acts; the remaining callbacks stay empty.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
