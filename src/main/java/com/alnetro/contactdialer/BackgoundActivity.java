/*
 * Builds the color list at run time instead of from the layout: one full-width strip per entry of
 * the chosen color array, stacked in the backgrounds container. Every strip gets the same click
 * handler, so no choice is ever applied here.
 */
package com.alnetro.contactdialer;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the background choices of the theme in the extra BACKGROUDS__TYPE (1 dark, 0 light).
 * Backgrounds belong to the paid version, so picking one shows the paid-version dialog.
 */
public class BackgoundActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_layout);
		getSupportActionBar().setTitle(getString(R.string.background));
		// A missing extra falls back to 1, the dark array. Any value other than 1 picks the light
		// array.
		int type = getIntent().getIntExtra("BACKGROUDS__TYPE", 1);
		TypedArray colors = getResources().obtainTypedArray(
				type == 1 ? R.array.dark_backgrounds : R.array.light_backgrounds);
		LinearLayout backgrounds = (LinearLayout) findViewById(R.id.backgrounds);
		// 80 dp in pixels. At density 2.0 each strip is 160 px tall.
		int height = (int) (80 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < colors.length(); i++) {
			View choice = new View(this);
			// An entry that does not resolve to a color falls back to 0, a transparent strip.
			choice.setBackgroundColor(colors.getColor(i, 0));
			choice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactsSync.showPaidAppDialog(BackgoundActivity.this);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			// This margin is raw pixels and is not scaled by density like the height.
			params.bottomMargin = 10;
			backgrounds.addView(choice, params);
		}
		// Released only after the loop has read every color. The array must not be used after
		// this.
		colors.recycle();
	}
}
