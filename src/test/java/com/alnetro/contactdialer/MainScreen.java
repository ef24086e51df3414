/*
 * Base class for the main screen tests. Before each test it registers the test providers and adds
 * the sample contacts, calls and messages. start() then builds MainActivity and lets its start-up
 * run, grid() and names() read the contact grid in display order, and idle() advances the main
 * looper's clock.
 */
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

/**
 * Starts MainActivity on the sample data and reads its grid, for the main screen tests.
 */
public abstract class MainScreen {
	ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void setUp() {
		TestData.registerProviders();
		// Runs before each test, so each test starts from the same sample data before start() is
		// called.
		TestData.addSamples(resolver);
	}

	void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Gives the main looper 800 ms so that start-up loading posted to it has finished.
		idle(800);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	GridView grid() {
		return (GridView) activity.findViewById(R.id.gridView1);
	}

	/**
	 * Reads the NAME entry of each adapter item, so the list follows the grid's current order and
	 * filter.
	 */
	List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid().getAdapter().getCount(); i++)
			names.add(((Map<?, ?>) grid().getAdapter().getItem(i)).get(ContactsGridFragment.NAME).toString());
		return names;
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}
}
