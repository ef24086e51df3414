package com.alnetro.contactdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreen {

	@Test
	public void tabsSwitchPanesAndBackReturns() {
		start();
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(List.of("Dana Levi", "Andrew Katz", "Maya Cohen"), names());

		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(0));
		idle(370);
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertEquals(-1, activity.mDiracton);
		assertEquals(4, activity.mListNavLayout.getChildAt(0) instanceof View
				? ((com.actionbarsherlock.internal.widget.IcsSpinner) activity.mListNavLayout.getChildAt(0)).getAdapter().getCount() : 0);

		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(2));
		idle(370);
		assertEquals(1, activity.mDiracton);
		assertEquals(activity.getString(R.string.sms), activity.getSupportActionBar().getTitle());

		activity.onBackPressed();
		idle(370);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void navigationFiltersGridAndIsKept() {
		long dana = 1;
		TestData.addData(resolver, android.net.Uri.parse("content://com.android.contacts/raw_contacts/" + dana),
				"vnd.android.cursor.item/vnd.com.whatsapp.profile", "972505551234@s.whatsapp.net");
		start();
		activity.onNavigationItemSelected(1, 0);
		assertEquals(List.of("Dana Levi", "Andrew Katz"), names());
		activity.onNavigationItemSelected(2, 0);
		assertEquals(List.of("Dana Levi"), names());
		activity.onNavigationItemSelected(4, 0);
		assertEquals(List.of(), names());
		activity.onNavigationItemSelected(3, 0);
		assertEquals(List.of("Dana Levi"), names());

		controller.pause().stop().destroy();
		start();
		assertEquals(List.of("Dana Levi"), names());
	}

	@Test
	public void displayOptionsSortResizeAndHighlight() {
		start();
		shadowOf(activity).clickMenuItem(R.id.disp_option);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog, R.id.alpha_beta);
		assertEquals(List.of("Andrew Katz", "Dana Levi", "Maya Cohen"), names());
		click(dialog, R.id.big);
		idle(0);
		assertEquals(Color.DKGRAY, ((ColorDrawable) dialog.findViewById(R.id.alpha_beta).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.findViewById(R.id.last_conect).getBackground()).getColor());
		assertEquals(Color.DKGRAY, ((ColorDrawable) dialog.findViewById(R.id.big).getBackground()).getColor());
		assertEquals(2, grid().getNumColumns());
		assertEquals(250, activity.getImageSize());

		controller.pause().stop().destroy();
		start();
		assertEquals(List.of("Andrew Katz", "Dana Levi", "Maya Cohen"), names());
		assertEquals(R.layout.gridview_big, ContactsGridFragment.grid_view_layaout_id);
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
		search.setText("an");
		assertEquals(List.of("Andrew Katz"), names());
		activity.findViewById(R.id.closeSearch).performClick();
		assertEquals(3, names().size());
	}

	@Test
	public void longPressCallsDefaultNumber() {
		start();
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
		TestData.addContact(resolver, "Noa Bar", 0, 0, null, new String[] { "054-111" }, new String[0]);
		shadowOf(activity).receiveResult(insert, Activity.RESULT_OK, null);
		assertEquals(4, names().size());
	}

	@Test
	public void recreationKeepsFragments() {
		start();
		controller.recreate();
		activity = controller.get();
		idle(800);
		assertEquals(3, names().size());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.call_frame)
				instanceof com.alnetro.contactdialer.callLog.CallLogFragment);
	}
}
