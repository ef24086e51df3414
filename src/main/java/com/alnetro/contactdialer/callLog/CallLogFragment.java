package com.alnetro.contactdialer.callLog;

import android.app.Activity;
import android.support.v4.app.ListFragment;

import com.alnetro.contactdialer.MainActivity;

// SKELETON: to be written (issue 7)
public class CallLogFragment extends ListFragment implements MainActivity.OnNavigationSelected {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).mOnNavigationCallLogSelected = this;
	}

	@Override
	public void onItemSelected(int position) {
	}
}
