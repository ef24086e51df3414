package com.alnetro.contactdialer;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.HashMap;

// SKELETON: to be written (issue 6)
public class ContactActivity extends SherlockActivity {

	public interface OnDeleteContact {
		void onRefresh();
	}

	public void getPhoneNumbers() {
	}

	public void getPhoneNumbers(boolean all) {
	}

	public void getEmails() {
	}

	public void getEmails(boolean all) {
	}

	public ArrayList<HashMap<String, String>> getPhoneArray() {
		return null;
	}

	public ArrayList<HashMap<String, String>> getEmailArray() {
		return null;
	}
}
