/*
 * Follows a trip from the main screen into settings and back. Opening settings with the dial pad
 * open finishes MainActivity. The test then checks how the background type toggles, the
 * paid-version dialog and its store link, the swatches BackgoundActivity shows for each type, and
 * the four feedback buttons. Back starts a new main screen on which the dial pad is closed.
 */
package com.alnetro.contactdialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.MailTo;
import android.os.Build;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The data string the paid-version dialog and the rate button are expected to open.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.alnetro.contactdialer";

	private static int nextBackgroundType(SettingsActivity activity) {
		activity.onClickBackground(null);
		// Each call starts the background screen with the current type in its extra; -1 means the
		// extra was missing.
		return shadowOf(activity).getNextStartedActivity().getIntExtra("BACKGROUDS__TYPE", -1);
	}

	@Test
	public void themeBackgroundFeedbackAndBack() {
		TestData.registerProviders();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// The dial pad is opened first so that the last step can check it is closed after the
		// return.
		shadowOf(main).clickMenuItem(R.id.dial_main);
		shadowOf(main).clickMenuItem(R.id.main_settings);
		assertTrue(main.isFinishing());
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Before any choice the type is 1. Choosing light shows the paid-version dialog, whose
		// positive button opens the store, and after that the type reads 0.
		assertEquals(1, nextBackgroundType(activity));
		activity.findViewById(R.id.light).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.paid_version), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(0, nextBackgroundType(activity));

		// Type 0 shows only light swatches (luminance above 0.5) and type 1 only dark ones.
		// Tapping a swatch shows a new dialog each time; assertNotSame compares against the old
		// dialog before reassigning it.
		for (int type = 0; type <= 1; type++) {
			Intent intent = new Intent().putExtra("BACKGROUDS__TYPE", type);
			LinearLayout choices = (LinearLayout) Robolectric.buildActivity(BackgoundActivity.class, intent)
					.setup().get().findViewById(R.id.backgrounds);
			for (int i = 0; i < choices.getChildCount(); i++)
				assertEquals(type == 0, Color.luminance(((ColorDrawable) choices.getChildAt(i).getBackground())
						.getColor()) > 0.5f);
			choices.getChildAt(1).performClick();
			assertNotSame(dialog, dialog = ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(dialog.isShowing());
		}

		String mails = "";
		for (int button : new int[] { R.id.report_an_issue, R.id.help_translate_contacts_dialer,
				R.id.suggest_new_idea, R.id.rate_this_app }) {
			activity.onClickFeedback(null);
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			// A button may start the mail intent wrapped in a chooser's EXTRA_INTENT or start it
			// directly, so both forms are read.
			Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
			mails += (mail == null ? started : mail).getDataString() + " ";
		}
		// The first button's mailto carries a subject naming the version and the SDK level and a
		// body prompt. Three buttons mail, and the last opens the store.
		MailTo report = MailTo.parse(mails.split(" ")[0]);
		assertEquals("feedback@devmail.example", report.getTo());
		assertEquals("There is a problem in version 1.0 on Android " + Build.VERSION.SDK_INT, report.getSubject());
		assertEquals("Issue details :", report.getBody());
		assertEquals(mails, 3, mails.split("mailto:").length - 1);
		assertTrue(mails, mails.endsWith(STORE + " "));
		activity.onBackPressed();
		// Back starts MainActivity explicitly and finishes settings.
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// the dial pad left open before settings does not reach the new main screen's start-up
		Robolectric.buildActivity(MainActivity.class, back).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertFalse(ContactsGridFragment.dialPadIsOpen);
	}
}
