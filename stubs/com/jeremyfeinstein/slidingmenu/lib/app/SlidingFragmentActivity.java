/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (see SlidingMenu): an
 * ActionBarSherlock fragment activity whose window holds a SlidingMenu, the content pane set by
 * setContentView and the left pane by setBehindContentView.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	public interface OnScrollListener {
		void onScroll(int l);
	}

	private SlidingMenu mSlidingMenu;
	boolean mSlidingActionBarEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu, false));
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
		mSlidingActionBarEnabled = enabled;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mSlidingMenu.setOnScrollListener(listener);
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
