/*
 * Checks the launcher shortcut picker: ContactSelectionActivity, started with
 * ACTION_CREATE_SHORTCUT, lists the visible contacts and, when one is tapped, finishes with a
 * result that names the contact, carries an icon and holds an intent that opens ContactActivity
 * for that contact id.
 */
package com.alnetro.contactdialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

	@Test
	public void pickingAContactReturnsItsShortcut() {
		TestData.registerProviders();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		String[] none = new String[0];
		// Inserted in the order Maya, Dana, Andrew, yet Dana is at index 1 below, so the list is
		// sorted by name: Andrew, Dana, Maya.
		TestData.addContact(resolver, "Maya Cohen", 0, 0, null, none, none);
		long dana = TestData.addContact(resolver, "Dana Levi", 0, 0, null, none, none);
		TestData.addContact(resolver, "Andrew Katz", 0, 0, null, none, none);
		long hidden = TestData.addContact(resolver, "Hidden", 0, 0, null, none, none);
		ContentValues values = new ContentValues();
		values.put(Contacts.IN_VISIBLE_GROUP, 0);
		// Setting IN_VISIBLE_GROUP to 0 on the fourth contact keeps it out of the list, leaving 3
		// rows.
		resolver.update(Contacts.CONTENT_URI, values, Contacts._ID + "=?", new String[] { "" + hidden });

		ContactSelectionActivity activity = Robolectric.buildActivity(ContactSelectionActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		assertEquals(3, list.getChildCount());
		list.getChildAt(1).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("Dana Levi", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ContactActivity.class.getName(), open.getComponent().getClassName());
		// The id is read back as an int extra; with these small ids it equals the long row id.
		assertEquals(dana, open.getIntExtra("Contact.ID", -1));
	}
}
