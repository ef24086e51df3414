package com.alnetro.contactdialer;

import com.actionbarsherlock.app.SherlockActivity;

// SKELETON: to be written (issue 10)
public class BackgoundActivity extends SherlockActivity {
}
