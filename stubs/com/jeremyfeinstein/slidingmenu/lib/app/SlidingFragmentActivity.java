/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (see SlidingMenu): an
 * ActionBarSherlock fragment activity whose window holds a SlidingMenu, the content pane set by
 * setContentView and the left pane by setBehindContentView. A side pane open when the activity
 * is recreated is shown again once it is created, through the same show calls as a tap.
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

	private static final String MENU_OPEN = "SlidingMenu.open";
	private static final String SECONDARY_OPEN = "SlidingMenu.secondary";

	private SlidingMenu mSlidingMenu;
	boolean mSlidingActionBarEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean(MENU_OPEN)) {
			if (savedInstanceState.getBoolean(SECONDARY_OPEN))
				mSlidingMenu.showSecondaryMenu();
			else
				mSlidingMenu.showMenu();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(MENU_OPEN, mSlidingMenu.isMenuShowing());
		outState.putBoolean(SECONDARY_OPEN, mSlidingMenu.isSecondaryMenuShowing());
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
		// The flag is only stored here. In the library, a true value makes the action bar slide
		// along with the content.
		mSlidingActionBarEnabled = enabled;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mSlidingMenu.setOnScrollListener(listener);
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
