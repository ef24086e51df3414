/*
 * Checks the main screen against the sample data from MainScreen. The tests cover how the three
 * tabs switch panes and how back returns, the navigation spinner's filters and how they persist
 * across restarts and recreation, the display options dialog, the name search, long-press calling,
 * refresh after adding a contact, and photo loading into the grid's memory cache. selectTab and
 * choose advance the main looper after each change so that posted reloads and transitions finish
 * before the grid is read.
 */
package com.alnetro.contactdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreen {

	@Test
	public void tabsSwitchPanesAndBackReturns() {
		start();
		// The screen starts on tab 1 with the side menu hidden and the grid in the samples'
		// default order.
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(List.of("Dana Levi", "Andrew Katz", "Maya Cohen"), names());

		// Tab 0 shows the side menu on the left (mDirection -1) with a 4-entry spinner; tab 2 uses
		// the other side (mDirection 1) with the sms title.
		selectTab(0);
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertEquals(-1, activity.mDirection);
		assertEquals(4, spinner().getAdapter().getCount());

		selectTab(2);
		assertEquals(1, activity.mDirection);
		assertEquals(activity.getString(R.string.sms), activity.getSupportActionBar().getTitle());

		// The first back closes the side pane and returns to tab 1; only the second back finishes
		// the activity.
		activity.onBackPressed();
		idle(370);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	IcsSpinner spinner() {
		// The spinner is taken as the first child of the navigation layout.
		return (IcsSpinner) activity.mListNavLayout.getChildAt(0);
	}

	List<String> choose(int position) {
		spinner().setSelection(position);
		// The filter's reload is posted, so the looper is run before the names are read.
		idle(0);
		return names();
	}

	@Test
	public void navigationFiltersGridAndIsKept() {
		// Raw contacts 1 and 2 get data rows with two app-specific mime types, which spinner
		// positions 2 and 4 filter on.
		Uri dana = Uri.parse("content://com.android.contacts/raw_contacts/1");
		Uri andrew = Uri.parse("content://com.android.contacts/raw_contacts/2");
		TestData.addData(resolver, dana, "vnd.android.cursor.item/vnd.com.whatsapp.profile", "972505551234");
		TestData.addData(resolver, andrew, "vnd.android.cursor.item/com.skype.android.videocall.action", "andrew.k");
		start();
		assertEquals(List.of("Dana Levi", "Andrew Katz"), choose(1));
		assertEquals(List.of("Dana Levi"), choose(2));
		assertEquals(List.of("Andrew Katz"), choose(4));
		// The static map is keyed by the contact id as a string and holds the data row's value.
		assertEquals("andrew.k", ContactsGridFragment.contactsIdSkype.get("2"));
		assertEquals(List.of("Dana Levi"), choose(3));

		// A full teardown and a fresh start still show position 3's result, so the navigation
		// choice outlives the activity instance.
		controller.pause().stop().destroy();
		start();
		assertEquals(List.of("Dana Levi"), names());
	}

	@Test
	public void displayOptionsSortResizeAndHighlight() {
		start();
		shadowOf(activity).clickMenuItem(R.id.disp_option);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Choosing alpha_beta sorts the grid by name.
		click(dialog, R.id.alpha_beta);
		assertEquals(List.of("Andrew Katz", "Dana Levi", "Maya Cohen"), names());
		// Choosing big gives the grid 2 columns and an image size of 250. Selected options show a
		// DKGRAY background and the others TRANSPARENT.
		click(dialog, R.id.big);
		idle(0);
		assertEquals(Color.DKGRAY, ((ColorDrawable) dialog.findViewById(R.id.alpha_beta).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.findViewById(R.id.last_conect).getBackground()).getColor());
		assertEquals(Color.DKGRAY, ((ColorDrawable) dialog.findViewById(R.id.big).getBackground()).getColor());
		assertEquals(2, grid().getNumColumns());
		assertEquals(250, activity.getImageSize());

		controller.pause().stop().destroy();
		// After a restart the sort and the big layout are still in force, through the static
		// grid_view_layout_id, and the reopened dialog highlights big.
		start();
		assertEquals(List.of("Andrew Katz", "Dana Levi", "Maya Cohen"), names());
		assertEquals(R.layout.gridview_big, ContactsGridFragment.grid_view_layout_id);
		shadowOf(activity).clickMenuItem(R.id.disp_option);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(Color.DKGRAY, ((ColorDrawable) dialog.findViewById(R.id.big).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.findViewById(R.id.med).getBackground()).getColor());
	}

	@Test
	public void searchFiltersByNameAndCloseRestores() {
		start();
		shadowOf(activity).clickMenuItem(R.id.search);
		EditText search = (EditText) activity.findViewById(R.id.searchfield);
		// Typing "an" leaves one of the three contacts; the close button restores all three.
		search.setText("an");
		assertEquals(List.of("Andrew Katz"), names());
		activity.findViewById(R.id.closeSearch).performClick();
		assertEquals(3, names().size());
	}

	@Test
	public void longPressCallsDefaultNumber() {
		start();
		// The second cell's contact has a default number to call; the third cell's contact starts
		// nothing.
		grid().getChildAt(1).findViewById(2).performLongClick();
		assertEquals("tel:052-777-0000", shadowOf(activity).getNextStartedActivity().getDataString());
		grid().getChildAt(2).findViewById(3).performLongClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void addContactRefreshesGridOnOk() {
		start();
		shadowOf(activity).clickMenuItem(R.id.add_contact);
		Intent insert = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		// The contact is inserted straight into the provider before RESULT_OK is delivered, so the
		// refresh triggered by the result shows 4 names.
		TestData.addContact(resolver, "Noa Bar", 0, 0, null, new String[] { "054-111" }, new String[0]);
		shadowOf(activity).receiveResult(insert, Activity.RESULT_OK, null);
		assertEquals(4, names().size());
	}

	void recreate() {
		controller.recreate();
		// recreate() makes a new activity instance, so the field must be read again from the
		// controller.
		activity = controller.get();
		idle(800);
	}

	ListFragment pane(int frame) {
		return (ListFragment) activity.getSupportFragmentManager().findFragmentById(frame);
	}

	void selectTab(int position) {
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(position));
		idle(370);
	}

	@Test
	public void recreationKeepsPaneFragmentsAndChoices() {
		start();
		// Recreation keeps the grid's 3 names, the call pane's 5 rows, tab 1 and the hidden menu.
		recreate();
		assertEquals(3, names().size());
		assertEquals(5, pane(R.id.call_frame).getListAdapter().getCount());
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// Each tab keeps its own spinner choice: the grid tab 2 and the call tab 3. After
		// recreation the call pane still shows its 2 filtered rows, and going back to tab 1
		// restores position 2 and its single contact.
		choose(2);
		selectTab(0);
		spinner().setSelection(3);
		idle(0);
		recreate();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(3, spinner().getSelectedItemPosition());
		assertEquals(2, pane(R.id.call_frame).getListAdapter().getCount());
		selectTab(1);
		assertEquals(2, spinner().getSelectedItemPosition());
		assertEquals(List.of("Dana Levi"), names());

		// The sms tab also survives recreation, with its title and a 2-row list.
		selectTab(2);
		recreate();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(activity.getString(R.string.sms), activity.getSupportActionBar().getTitle());
		assertEquals(2, pane(R.id.sms_frame).getListAdapter().getCount());
	}

	@Test
	public void photosLoadAtGridSizeAndAreCached() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noa.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40x40 PNG written to the cache directory serves as the contact's photo.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String uri = Uri.fromFile(file).toString();
		TestData.addContact(resolver, "Noa Bar", 0, 9, uri, new String[] { "054-111" }, new String[0]);
		start();
		// Photo loading runs off the main thread, so this polls the cache up to 100 times, 20 ms
		// apart, for at most about 2 s.
		for (int i = 0; i < 100 && activity.getBitmapFromMemCache(uri) == null; i++)
			Thread.sleep(20);
		idle(0);
		Bitmap cached = activity.getBitmapFromMemCache(uri);
		// The bitmap is scaled to 150 px wide for the grid rather than kept at the file's 40, and
		// the cell's image view with id 4 shows that same cached instance.
		assertEquals(150, cached.getWidth());
		ImageView image = (ImageView) grid().getChildAt(0).findViewById(4);
		assertEquals(cached, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
