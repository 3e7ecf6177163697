/*
 * Both constructors only pass their arguments to TextView, and the class adds no behavior of its
 * own.
 */
package com.ellebex.net.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutofitTextView extends TextView {

	public AutofitTextView(Context context) {
		super(context);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
