/*
 * Checks the conversation pane on the addSamples data: one row per SMS thread sorted by newest
 * message, reordering when a message arrives, opening a thread on tap, and starting a new message.
 */
package com.alnetro.contactdialer.smslog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetro.contactdialer.MainActivity;
import com.alnetro.contactdialer.R;
import com.alnetro.contactdialer.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

	@Test
	public void listsConversationsNewestFirstAndViewsThem() {
		TestData.registerProviders();
		TestData.addSamples(RuntimeEnvironment.getApplication().getContentResolver());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

		ConversationList fragment = (ConversationList) activity.getSupportFragmentManager()
				.findFragmentById(R.id.sms_frame);
		ListView list = fragment.getListView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Three messages in two threads give two rows. Thread 1's On my way at 3000 is newer than
		// thread 2's message at 2000, so thread 1 comes first.
		assertEquals(2, list.getCount());
		TextView body = (TextView) list.getChildAt(0).findViewById(R.id.conversation_body);
		assertEquals("On my way", body.getText().toString());
		TextView address = (TextView) list.getChildAt(1).findViewById(R.id.conversation_address);
		assertEquals("0527770000", address.getText().toString());

		// a reply in the second thread moves it to the top with its newest message
		TestData.addSms(RuntimeEnvironment.getApplication().getContentResolver(), 2, "0527770000", "Running late", 4000);
		// Delivers the provider's change notification; the list is then laid out again so its rows
		// show the requeried data.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getCount());
		body = (TextView) list.getChildAt(0).findViewById(R.id.conversation_body);
		assertEquals("Running late", body.getText().toString());

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The tapped row's thread id, 2, ends the conversation URI.
		assertEquals("content://mms-sms/conversations/2", view.getDataString());

		activity.createNewMessage();
		// A new message uses thread id 0 in the same URI form.
		assertEquals("content://mms-sms/conversations/0",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
