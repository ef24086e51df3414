package com.alnetro.contactdialer;

import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Hosts the dial pad keyboard and publishes a static listener that the contacts grid calls when a
 * touch lands outside the pad.
 */
public class DialpadFragment extends Fragment {
	private CustomKeyboardView mKeyboardView;
	private Keyboard mKeyboard;
	/**
	 * Static so the grid fragment can reach it without holding a reference to this fragment. It
	 * stays null until initDialPad runs, and again once the dial pad that set it is destroyed,
	 * which is why callers check for null.
	 */
	public static TouchedOutSide mTouchedOutSideListener;
	private TouchedOutSide mOwnTouchedOutSideListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dial_pad_container, null);
	}

	private void initDialPad() {
		mKeyboard = new Keyboard(getActivity(), R.xml.keyboard);

		mKeyboardView = (CustomKeyboardView) getView().findViewById(
				R.id.keyboard_view);
		mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView
				.setOnKeyboardActionListener(new CustomOnKeyboardActionListener(
						getActivity()));
		// Key previews are turned off on the dial pad.
		mKeyboardView.setPreviewEnabled(false);
		
		setOnTouchedOutSideListener(new TouchedOutSide() {
			
			@Override
			public void onTouchedOutSide(boolean keyboardisOpen) {
				// Closes the pad only when the caller reports it as open.
				if(keyboardisOpen){
					((MainActivity)getActivity()).closeDialPad();
				}			
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDialPad();
		drawShadow();
	}

	private void drawShadow() {
		RelativeLayout dialpad_container = (RelativeLayout) getView().findViewById(R.id.dialpad_container);
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.shadow_width), RelativeLayout.LayoutParams.MATCH_PARENT);
		rparams.addRule(RelativeLayout.ALIGN_TOP, R.id.v1);
	}
	
	public interface TouchedOutSide {
		void onTouchedOutSide(boolean keyboardisOpen);
	}

	// Setter for OnTouchedOutSide listener
	public void setOnTouchedOutSideListener(TouchedOutSide touchedOutside) {
		mTouchedOutSideListener = mOwnTouchedOutSideListener = touchedOutside;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A newer dial pad may have set its own listener already; that one stays.
		if (mTouchedOutSideListener == mOwnTouchedOutSideListener)
			mTouchedOutSideListener = null;
	}

}
