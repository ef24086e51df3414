package com.alnetro.contactdialer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * The app's contact sync settings: its account and the sync frequency in hours, which is kept in
 * preferences and read back when MainActivity sets the instance up.
 */
public class ContactsSync {
	/**
	 * Accounts of this type are the app's sync accounts: AuthenticatorActivity adds them and
	 * getAccount looks them up.
	 */
	public static final String ACCOUNT_TYPE = "com.alnetro.contactdialer.account";
	static final String SYNC_FREQUENCY = "SYNC_FREQUENCY";
	/**
	 * Created on first use by getInstance.
	 */
	private static ContactsSync sInstance;
	private MainActivity mMainActivity;
	private int mSyncFrequency;

	public static ContactsSync getInstance() {
		if (sInstance == null)
			sInstance = new ContactsSync();
		return sInstance;
	}

	/**
	 * This must run before the other instance methods, because preferences and accounts are
	 * reached through this activity.
	 */
	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
		// 0 when no frequency has been saved yet.
		mSyncFrequency = preferences().getInt(SYNC_FREQUENCY, 0);
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(mMainActivity);
	}

	public Account getAccount() {
		Account[] accounts = AccountManager.get(mMainActivity).getAccountsByType(ACCOUNT_TYPE);
		// Only the first account of the type is used; null when none exists.
		return accounts.length > 0 ? accounts[0] : null;
	}

	public int getSyncFrequency() {
		return mSyncFrequency;
	}

	/**
	 * This changes memory only; savePreferences persists it.
	 */
	public void setSyncFrequency(int syncFrequency) {
		mSyncFrequency = syncFrequency;
	}

	public void savePreferences() {
		// commit writes synchronously, so the value is stored when this returns.
		preferences().edit().putInt(SYNC_FREQUENCY, mSyncFrequency).commit();
	}

	/**
	 * The choice belongs to the paid version: the dialog opens its store page or closes.
	 */
	public static void showPaidAppDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.paid_version)
				.setPositiveButton(R.string.get_paid_version, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
								"https://play.google.com/store/apps/details?id=com.alnetro.contactdialer")));
					}
				})
				.setNegativeButton(R.string.close, null)
				.show();
	}
}
