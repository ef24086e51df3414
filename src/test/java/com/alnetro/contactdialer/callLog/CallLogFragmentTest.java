/*
 * Checks MainActivity's call-log pane against the addSamples data. It covers the full list,
 * narrowing it to missed calls with the left pane's spinner, the stored choice, calling back a
 * row, the menu items, live updates from new inserts, and the choice surviving a fresh start. list
 * is called again after each change, so the rows match the current adapter.
 */
package com.alnetro.contactdialer.callLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.alnetro.contactdialer.DialpadFragment;
import com.alnetro.contactdialer.MainActivity;
import com.alnetro.contactdialer.R;
import com.alnetro.contactdialer.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {

	@Before
	public void setUp() {
		// This runs before each test, so every test starts with the same three contacts, five
		// calls and three messages.
		TestData.registerProviders();
		TestData.addSamples(RuntimeEnvironment.getApplication().getContentResolver());
	}

	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs main-thread tasks posted up to 800 ms ahead, so the list is filled before it is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		return activity;
	}

	private static ListView list(MainActivity activity) {
		CallLogFragment fragment = (CallLogFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.call_frame);
		ListView list = fragment.getListView();
		list.measure(0, 0);
		// A ListView creates row views only in layout; without measure and layout, getChildAt
		// returns null.
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listsCallsByKindKeepsTheChoiceAndCallsBack() {
		MainActivity activity = start();
		ListView list = list(activity);
		// All five sample calls are listed; the newest, Andrew's incoming call at 5000, is row 0.
		assertEquals(5, list.getCount());
		assertEquals("Andrew Katz", text(list, 0, R.id.call_name));
		assertEquals("Incoming", text(list, 0, R.id.call_type));

		// the left pane's spinner, as the user picks Missed
		activity.getSupportActionBar().setSelectedNavigationItem(0);
		// Gives the navigation change time to take effect before the spinner is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(370));
		((IcsSpinner) activity.mListNavLayout.getChildAt(0)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		list = list(activity);
		// Index 3 leaves the two missed calls: Dana's at 4000, then the unnamed number at 3000,
		// which shows its number in the name field.
		assertEquals(2, list.getCount());
		assertEquals("Dana Levi", text(list, 0, R.id.call_name));
		assertEquals("0540000000", text(list, 1, R.id.call_name));
		assertEquals("Missed", text(list, 1, R.id.call_type));
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity)
				.getInt("CALL_LOG_TYPE", 0));

		// Tapping a row starts a call to its number at once, with no confirmation step.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0540000000", call.getDataString());

		// the pane's menu: call settings, then the dial pad in the call pane
		shadowOf(activity).clickMenuItem(R.id.setting_menu);
		assertEquals(MainActivity.getCallSettingsIntent().getComponent(),
				shadowOf(activity).getNextStartedActivity().getComponent());

		// calls logged while the app runs show in the current kind at once
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The provider's insert notifies observers of the calls URI. Only the missed call at 6000
		// matches the kind, so the count grows from 2 to 3.
		TestData.addCall(resolver, "0541112222", null, CallLog.Calls.MISSED_TYPE, 6000);
		TestData.addCall(resolver, "0543334444", null, CallLog.Calls.INCOMING_TYPE, 7000);
		shadowOf(Looper.getMainLooper()).idle();
		list = list(activity);
		assertEquals(3, list.getCount());
		assertEquals("0541112222", text(list, 0, R.id.call_name));

		shadowOf(activity).clickMenuItem(R.id.dial);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.call_frame)
				instanceof DialpadFragment);
		// Leaves the dial pad; the fresh start below reads the stored kind 3 and again lists three
		// missed calls.
		activity.onBackPressed();

		// a new start shows Missed still
		assertEquals(3, list(start()).getCount());
	}
}
