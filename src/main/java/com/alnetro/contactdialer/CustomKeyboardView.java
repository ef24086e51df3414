package com.alnetro.contactdialer;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The dial pad's keyboard view, named by dial_pad_container.
 */
public class CustomKeyboardView extends KeyboardView {

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
