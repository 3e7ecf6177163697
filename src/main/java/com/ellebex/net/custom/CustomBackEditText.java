package com.ellebex.net.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The take-profit field of the forex screen.
 */
public class CustomBackEditText extends EditText {

	public CustomBackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
