/*
 * Stand-in for the SlidingMenu library, which no package registry serves. Three panes in one
 * frame: the left menu, the content and the secondary (right) menu. One pane shows at a time, and
 * each move is reported to the scroll listener: a negative offset for the left menu, a positive one
 * for the right menu and 0 for the content. No swipe handling and no shadow drawing; the look
 * settings are only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity.OnScrollListener;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mMenu;
	private final FrameLayout mContent;
	private final FrameLayout mSecondaryMenu;
	private OnScrollListener mOnScrollListener;
	int mMode;
	int mTouchModeAbove;
	int mShadowWidth;
	int mShadowDrawable;
	int mSecondaryShadowDrawable;
	int mBehindOffset;
	float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = addPane(context);
		mContent = addPane(context);
		mSecondaryMenu = addPane(context);
		show(mContent, 0);
	}

	private FrameLayout addPane(Context context) {
		FrameLayout pane = new FrameLayout(context);
		addView(pane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return pane;
	}

	private static void setPane(FrameLayout pane, View view) {
		pane.removeAllViews();
		pane.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		setPane(mContent, view);
	}

	public void setMenu(View view) {
		setPane(mMenu, view);
	}

	public void setSecondaryMenu(int res) {
		setPane(mSecondaryMenu, LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, false));
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void showMenu() {
		show(mMenu, -Math.max(getWidth(), 1));
	}

	public void showSecondaryMenu() {
		show(mSecondaryMenu, Math.max(getWidth(), 1));
	}

	public void showContent() {
		show(mContent, 0);
	}

	private void show(FrameLayout pane, int offset) {
		mMenu.setVisibility(pane == mMenu ? VISIBLE : GONE);
		mContent.setVisibility(pane == mContent ? VISIBLE : GONE);
		mSecondaryMenu.setVisibility(pane == mSecondaryMenu ? VISIBLE : GONE);
		if (mOnScrollListener != null)
			mOnScrollListener.onScroll(offset);
	}

	public boolean isMenuShowing() {
		return mContent.getVisibility() != VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu.getVisibility() == VISIBLE;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		mShadowDrawable = res;
	}

	public void setSecondaryShadowDrawable(int res) {
		mSecondaryShadowDrawable = res;
	}

	public void setBehindOffsetRes(int res) {
		mBehindOffset = getResources().getDimensionPixelSize(res);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}
}
