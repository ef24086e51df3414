/*
 * Stand-in for the Facebook sign-in service that the sync account's sign-in screen
 * (AuthenticatorActivity) uses: it accepts any non-empty user name and password and refuses the
 * rest. It uses no network.
 */
package com.alnetro.contactdialer.contactssync.client;

public class SignIn {

	/** True when the service accepts the user name and password. */
	public static boolean authenticate(String username, String password) {
		return username != null && username.length() > 0 && password != null && password.length() > 0;
	}
}
