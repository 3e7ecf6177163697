/*
 * Draws a three-quarter ring in a fixed light blue and spins it with a view animation; onDraw
 * draws the same arc each frame while the two public methods start and stop the spin.
 */
package com.ellebex.net.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ellebex.net.utils.UtilityFunctions;

/**
 * A loading circle: an open ring that turns while loading.
 */
public class CustomProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(UtilityFunctions.pxFromDp(context, 4));
		paint.setColor(0xFF4FC3F7);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the arc's path, so insetting by the full stroke width keeps the
		// whole ring inside the view.
		float inset = paint.getStrokeWidth();
		ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Sweeping 0 to 270 degrees leaves a quarter gap that makes the turning visible; false
		// draws the arc alone, with no lines to the centre.
		canvas.drawArc(ring, 0, 270, false, paint);
	}

	public void startLoadingAnimation() {
		// Pivots on the view's centre, one full turn per second, repeating until
		// stopLoadingAnimation clears it.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	public void stopLoadingAnimation() {
		clearAnimation();
	}
}
