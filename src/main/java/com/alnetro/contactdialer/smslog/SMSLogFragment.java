package com.alnetro.contactdialer.smslog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The SMS pane's placeholder until MainActivity replaces it with the ConversationList.
 */
public class SMSLogFragment extends Fragment {

	/**
	 * The pane shows only a bare spinner, built in code without a layout, until the real list
	 * replaces it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new ProgressBar(getActivity());
	}
}
