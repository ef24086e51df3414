/*
 * Checks the typed credentials through SignIn.authenticate. On success it registers an account of
 * ContactsSync.ACCOUNT_TYPE that stores the password, and turns on automatic contacts sync for
 * that account. Empty input or a rejected sign-in shows a message in the message view and keeps
 * the screen open.
 */
package com.alnetro.contactdialer.contactssync.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnetro.contactdialer.ContactsSync;
import com.alnetro.contactdialer.R;
import com.alnetro.contactdialer.contactssync.client.SignIn;

/**
 * The sign-in screen: on a successful sign-in it adds the sync account with contact auto-sync on
 * and finishes.
 */
public class AuthenticatorActivity extends Activity {
	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	private TextView mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitle(R.string.sign_in);
		mUsernameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mMessage = (TextView) findViewById(R.id.message);
	}

	/**
	 * Runs synchronously on the calling thread. An empty username or password stops here, before
	 * authenticate is called. The View argument is not read.
	 */
	public void handleLogin(View v) {
		String username = mUsernameEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();
		if (username.length() == 0 || password.length() == 0) {
			mMessage.setText(R.string.login_empty);
			return;
		}
		if (!SignIn.authenticate(username, password)) {
			mMessage.setText(R.string.login_failed);
			return;
		}
		Account account = new Account(username, ContactsSync.ACCOUNT_TYPE);
		// If an account with this name and type already exists, addAccountExplicitly returns
		// false. That result is not checked, so sync is still enabled and the screen still
		// finishes.
		AccountManager.get(this).addAccountExplicitly(account, password, null);
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
		finish();
	}
}
