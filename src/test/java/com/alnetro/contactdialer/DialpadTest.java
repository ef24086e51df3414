/*
 * Drives the dial pad fragment in both of its hosts: the main content frame, opened by the
 * dial_main menu item, and the call pane's frame, opened by dial. press() sends down and up
 * touches at key centres so that the KeyboardView's own touch handling runs. dial() reads the
 * number field from the action bar's custom view, and open() clicks a menu item and then runs
 * pending posts. The tests check DTMF tones, grid filtering on the typed digits, call and
 * add-contact intents, and closing by the X button, by back and by a grid touch. Sample data and
 * helpers come from MainScreen.
 */
package com.alnetro.contactdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.ToneGenerator;
import android.os.SystemClock;
import android.provider.Contacts;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alnetro.contactdialer.callLog.CallLogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialpadTest extends MainScreen {

	/** Touches each key of the dial pad as a finger would. */
	void press(int... codes) {
		KeyboardView view = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		// Keys are matched on their first code; a code with no key in the layout is skipped
		// without error.
		for (int code : codes)
			for (Keyboard.Key key : view.getKeyboard().getKeys())
				if (key.codes[0] == code) {
					// key.x and key.y are relative to the keyboard area, so the view padding is
					// added to hit the key's centre.
					float x = view.getPaddingLeft() + key.x + key.width / 2, y = view.getPaddingTop() + key.y + key.height / 2;
					long now = SystemClock.uptimeMillis();
					view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
					// The up event comes 50 ms after the down, at the same point.
					view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				}
	}

	EditText dial() {
		// The field belongs to the action bar's custom view rather than the fragment, so it is
		// looked up there.
		return (EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.dial);
	}

	void open(int item) {
		shadowOf(activity).clickMenuItem(item);
		idle(0);
	}

	@Test
	public void dialPadTypesSearchesCallsAndAddsContact() {
		start();
		open(R.id.dial_main);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DialpadFragment);
		// Three presses type "555" and play three tones, the first of them DTMF 5. The grid then
		// narrows to the contacts whose numbers contain 555, each label holding the number and the
		// name.
		press(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5);
		assertEquals("555", dial().getText().toString());
		assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(0).type());
		assertEquals(List.of("050-555-1234\nDana Levi", "03-555-9999\nAndrew Katz"), names());

		idle(0);
		// A long press on the second cell's child with id 2 calls the number that matched.
		grid().getChildAt(1).findViewById(2).performLongClick();
		assertEquals("tel:03-555-9999", shadowOf(activity).getNextStartedActivity().getDataString());

		// DEL removes the last digit. DPAD_DOWN then starts a single insert-or-edit intent
		// carrying "55" and closes the pad.
		press(KeyEvent.KEYCODE_DEL);
		assertEquals("55", dial().getText().toString());
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
		assertEquals("55", add.getStringExtra(Contacts.Intents.Insert.PHONE));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ContactsGridFragment.dialPadIsOpen);

		open(R.id.dial_main);
		// ENTER on an empty field starts nothing.
		press(KeyEvent.KEYCODE_ENTER);
		assertNull(shadowOf(activity).getNextStartedActivity());
		press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_ENTER);
		// The '#' must survive into the call data, so the scheme-specific part is compared.
		assertEquals("1#", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());

		// a hardware key tones and adds the contact once a press, on its key down
		open(R.id.dial_main);
		// Each key is sent as a down and up pair. Of the two keys, only 7 plays a tone, and
		// DPAD_DOWN starts exactly one insert intent.
		int tones = ShadowToneGenerator.getPlayedTones().size();
		for (int code : new int[] { KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_DPAD_DOWN }) {
			dial().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			dial().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());
		assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra(Contacts.Intents.Insert.PHONE));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void dialPadClosesByXBackAndGridTouchAndOpensInCallPane() {
		start();
		open(R.id.dial_main);
		// The X button closes the pad and puts the grid fragment back in the content frame.
		activity.findViewById(R.id.closedialpad).performClick();
		idle(0);
		assertFalse(ContactsGridFragment.dialPadIsOpen);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContactsGridFragment);

		open(R.id.dial_main);
		// Back closes only the pad; the activity keeps running.
		activity.onBackPressed();
		assertFalse(ContactsGridFragment.dialPadIsOpen);
		assertFalse(activity.isFinishing());

		open(R.id.dial_main);
		long now = SystemClock.uptimeMillis();
		// A touch near the grid's bottom-left corner also closes the pad.
		grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, grid().getHeight() - 5, 0));
		assertFalse(ContactsGridFragment.dialPadIsOpen);

		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(0));
		// Advances the main looper by 370 ms after the tab switch before the menu item is used.
		idle(370);
		open(R.id.dial);
		// With tab 0 selected, dial opens the pad in call_frame rather than in the content frame.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.call_frame) instanceof DialpadFragment);
		press(KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_4);
		assertEquals("054", dial().getText().toString());
		assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(ToneGenerator.TONE_DTMF_4, ShadowToneGenerator.getPlayedTones().get(2).type());
		// "054" minus one digit gives "05", and pressing 4 again gives "054", which ENTER then
		// calls.
		press(KeyEvent.KEYCODE_DEL);
		assertEquals("05", dial().getText().toString());
		press(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:054", call.getDataString());

		open(R.id.dial);
		// In the call pane both the X button and back close the pad, bring CallLogFragment back
		// and leave the sliding menu showing.
		activity.findViewById(R.id.closedialpad).performClick();
		idle(0);
		assertFalse(ContactsGridFragment.dialPadIsOpen);
		open(R.id.dial);
		activity.onBackPressed();
		idle(0);
		assertFalse(ContactsGridFragment.dialPadIsOpen);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.call_frame) instanceof CallLogFragment);
		assertTrue(activity.getSlidingMenu().isMenuShowing());
	}
}
