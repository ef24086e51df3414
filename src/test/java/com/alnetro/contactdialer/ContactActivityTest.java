/*
 * Exercises the contact detail screen. setUp registers the test content providers through
 * TestData, inserts two contacts and starts MainActivity, so that each test has a live main screen
 * and grid. open() imitates a grid tap through CustomOnClickListener and builds ContactActivity
 * from the intent that the tap starts. find() forces a layout pass on the expandable list so that
 * its rows exist before they are searched. The tests cover collapsed groups with their "N more"
 * toggles, rows that call, text and mail, long presses that open dialogs, deletion that refreshes
 * the grid, and a launch with no main screen context.
 */
package com.alnetro.contactdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
	private ContentResolver resolver;
	private MainActivity main;
	/**
	 * Provider row ids returned by TestData.addContact; open() narrows them to int to use them as
	 * a view id.
	 */
	private long annId, bobId;

	@Before
	public void setUp() {
		// Runs before the inserts below, because addContact writes through the resolver obtained
		// next.
		TestData.registerProviders();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Three numbers and two addresses, so both groups start collapsed with hidden rows: "2
		// more" for phones and "1 more" for mail.
		annId = TestData.addContact(resolver, "Ann Lee", 0, 0, null, new String[] { "111", "222", "333" },
				new String[] { "ann@mail.example", "lee@mail.example" });
		// One number and no address; the single-number test relies on this to get one group
		// without a toggle.
		bobId = TestData.addContact(resolver, "Bob Ray", 0, 0, null, new String[] { "444" }, new String[0]);
		// MainActivity must exist first: CustomOnClickListener takes it as context, and the delete
		// test reads its grid.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the main looper by 800 ms so that work posted during start-up has run before
		// any test reads the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	/** Taps the grid cell of the contact as CustomOnClickListener does, and opens the intent it sends. */
	private ContactActivity open(long id) {
		// A bare view carrying the contact id as its view id is all the listener is given here.
		View cell = new View(main);
		cell.setId((int) id);
		new CustomOnClickListener(main).onClick(cell);
		// The listener only starts an intent; the test builds ContactActivity from it and makes it
		// visible so that clicks and layout behave as on screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ContactActivity.class, intent).setup().visible().get();
	}

	/** The list's views showing text, after a layout pass. */
	private ArrayList<View> find(ContactActivity a, String text) {
		// Runs work that a click has posted, such as adapter updates, before the list is laid out
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
		// In Robolectric the list creates no row views until it is measured and laid out; 2000 px
		// of height gives these small contacts room for every row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		ArrayList<View> out = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches on contained text, ignoring case, so a prefix such as
		// "ann@mail" finds the full address row.
		list.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		return out;
	}

	private View container(ContactActivity a, String text) {
		// The matched view is a text view inside a row, and its parent is the clickable row;
		// get(0) throws if nothing matched.
		return (View) find(a, text).get(0).getParent();
	}

	@Test
	public void groupsToggleAndRowsCallTextAndMail() {
		ContactActivity a = open(annId);
		assertEquals("Ann Lee", a.getSupportActionBar().getTitle());
		// Collapsed groups show only their first entry plus a count of the hidden ones: 3 numbers
		// give "111" and "2 more", and 2 addresses give the first address and "1 more".
		assertEquals(1, find(a, "111").size());
		assertEquals(0, find(a, "222").size());
		assertEquals(1, find(a, "ann@mail").size());
		assertEquals(0, find(a, "lee@mail").size());
		assertEquals(1, find(a, "2 more").size());
		assertEquals(1, find(a, "1 more").size());

		// Expanding the phone group reveals "222" and "333" and turns its toggle into "close",
		// while the email group stays collapsed.
		container(a, "2 more").performClick();
		assertEquals(1, find(a, "222").size());
		assertEquals(1, find(a, "333").size());
		assertEquals(1, find(a, "close").size());
		assertEquals(1, find(a, "1 more").size());

		// A tap on a number row starts ACTION_CALL; the row's sms button and an address row start
		// "sms:" and "mailto:" intents.
		container(a, "111").performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:111", call.getDataString());
		((View) container(a, "111").getParent()).findViewById(R.id.sms).performClick();
		assertEquals("sms:111", shadowOf(a).getNextStartedActivity().getDataString());
		container(a, "ann@mail.example").performClick();
		assertEquals("mailto:ann@mail.example", shadowOf(a).getNextStartedActivity().getDataString());

		// Closing the group hides the extra numbers again.
		container(a, "close").performClick();
		assertEquals(0, find(a, "333").size());
	}

	@Test
	public void longPressMakesNumberDefault() {
		ContactActivity a = open(annId);
		container(a, "2 more").performClick();
		// A long press on a hidden number opens a dialog, and its ok button moves that number to
		// index 0 of the phone array.
		container(a, "222").performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("222", a.getPhoneArray().get(0).get("DETAIL_TITLE"));
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
		find(a, "222");
		// The first child row of the still open Phone group is now the new default.
		assertEquals("222", ((TextView) list.getChildAt(1).findViewById(R.id.detail_title)).getText().toString());
		// The number is moved, not copied, so the count stays at 3.
		assertEquals(3, a.getPhoneArray().size());

		// a long press on an address shows its dialog, and the release starts no mail
		View mail = container(a, "ann@mail.example");
		// A real down and up pair, with the looper advanced one second in between, lets the view's
		// own long-press timeout fire; performLongClick would bypass the touch path.
		long now = SystemClock.uptimeMillis();
		mail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		mail.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ann@mail.example", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		// The release after the long press must not also count as a tap.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void singleNumberHidesToggleAndDeleteRefreshesGrid() {
		ContactActivity b = open(bobId);
		ExpandableListView list = (ExpandableListView) b.findViewById(R.id.expandableListView);
		// Lays out the list before its child views are read.
		find(b, "444");
		// With one number and no address only the phone group exists, and its toggle container is
		// GONE.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.inicator_container).getVisibility());

		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// Grid count is 2 before the delete and 1 after, so the delete reaches the main screen's
		// grid as well as the provider.
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(shadowOf(b).clickMenuItem(R.id.delete_contact));
		assertTrue(b.isFinishing());
		Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts._ID + " = ?", new String[] { String.valueOf(bobId) }, null);
		assertEquals(0, c.getCount());
		c.close();
		assertEquals(1, grid.getAdapter().getCount());

		// from a launcher shortcut, in a process where the main screen never ran
		MainActivity.mContext = null;
		ContactActivity a = Robolectric.buildActivity(ContactActivity.class,
				new Intent(main, ContactActivity.class).putExtra("Contact.ID", (int) annId)).setup().get();
		assertTrue(shadowOf(a).clickMenuItem(R.id.delete_contact));
		assertTrue(a.isFinishing());
		c = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void emailOnlyContactTogglesItsGroup() {
		// No numbers and two addresses, so the email group alone carries the "1 more" toggle.
		long id = TestData.addContact(resolver, "Cy Dor", 0, 0, null, new String[0],
				new String[] { "cy@mail.example", "dor@mail.example" });
		ContactActivity c = open(id);
		container(c, "1 more").performClick();
		assertEquals(1, find(c, "dor@mail").size());
		assertEquals(1, find(c, "close").size());
	}
}
