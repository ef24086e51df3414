/*
 * Covers the account sync flow. The sync menu opens a dialog whose add button starts the
 * authenticator. Signing in with an empty password is refused; with both fields filled it creates
 * the account and turns automatic sync on. MainActivity.sync() then sets the sync frequency to 24
 * or to 0 depending on automatic sync, and the local contact count includes only raw contacts of
 * this app's account type. The shadow supplies the sync status calls that the flow needs.
 */
package com.alnetro.contactdialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.widget.EditText;
import android.widget.TextView;

import com.alnetro.contactdialer.contactssync.authenticator.AuthenticatorActivity;
import com.alnetro.contactdialer.contactssync.platform.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncTest.ShadowSyncStatus.class)
public class SyncTest {

	/** Robolectric has no sync status service: nothing is pending; listeners and their removal are accepted. */
	@Implements(ContentResolver.class)
	public static class ShadowSyncStatus extends ShadowContentResolver {
		@Implementation
		protected static boolean isSyncPending(Account account, String authority) {
			// Reports no pending sync for every account and authority.
			return false;
		}

		@Implementation
		protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
			// Returns a fresh handle object, since the flow only needs a non-null value to pass
			// back on removal.
			return new Object();
		}

		@Implementation
		protected static void removeStatusChangeListener(Object handle) {
		}
	}

	@Test
	public void addAccountThenSyncFollowsAutoSyncAndCounts() {
		TestData.registerProviders();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.sync_facebook);
		// The dialog has both an exit button and an add-account button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.exit_button));
		dialog.findViewById(R.id.add_account_button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		AuthenticatorActivity auth = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
		((EditText) auth.findViewById(R.id.username_edit)).setText("dana");
		auth.findViewById(R.id.sign_in_button).performClick();
		// Without a password the sign-in shows login_empty and creates no account.
		assertEquals(auth.getString(R.string.login_empty),
				((TextView) auth.findViewById(R.id.message)).getText().toString());
		assertNull(ContactsSync.getInstance().getAccount());
		((EditText) auth.findViewById(R.id.password_edit)).setText("secret");
		// With both fields filled the activity finishes, an account with the given name exists and
		// automatic contact sync is on.
		auth.findViewById(R.id.sign_in_button).performClick();
		assertTrue(auth.isFinishing());
		Account account = ContactsSync.getInstance().getAccount();
		assertEquals("dana", account.name);
		assertTrue(ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY));

		main.sync();
		// With automatic sync on, the frequency is 24 and the periodic sync runs every 86400 s,
		// which is 24 hours.
		assertEquals(24, ContactsSync.getInstance().getSyncFrequency());
		assertEquals(86400L, ContentResolver.getPeriodicSyncs(account, ContactsContract.AUTHORITY).get(0).period);
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, false);
		main.sync();
		// With automatic sync off, sync() sets the frequency to 0.
		assertEquals(0, ContactsSync.getInstance().getSyncFrequency());
		// Two raw contacts share the account name, one with this app's type and one with "other",
		// and only the first is counted, giving 1.
		for (String type : new String[] { ContactsSync.ACCOUNT_TYPE, "other" }) {
			ContentValues values = new ContentValues();
			values.put(RawContacts.ACCOUNT_NAME, "dana");
			values.put(RawContacts.ACCOUNT_TYPE, type);
			main.getContentResolver().insert(RawContacts.CONTENT_URI, values);
		}
		assertEquals(1, ContactManager.getLocalContactsCount(main, account));
	}
}
