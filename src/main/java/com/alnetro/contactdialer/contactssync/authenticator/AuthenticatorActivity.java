package com.alnetro.contactdialer.contactssync.authenticator;

import android.app.Activity;

// SKELETON: to be written (issue 9)
public class AuthenticatorActivity extends Activity {
}
