/*
 * Draws a column of index letters and turns touches on it into letter indices for an
 * ItemSelectedListener. onDraw and onTouchEvent split the height the same way, so the letter drawn
 * in a slice is the one a touch there reports. selected holds the last index reported until the
 * gesture ends.
 */
package com.tencent.wetoken.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.wetoken.location.CountryCodes;

/**
 * A vertical bar of CountryCodes.letters, each letter an equal slice of the height. Touching or
 * dragging over it tells the listener the index of the letter under the finger, once per change.
 */
public class LetterBarView extends View {

	private ItemSelectedListener listener;
	/**
	 * -1 means no letter yet in this gesture, so the first touch always reports, even on the
	 * letter reported last time.
	 */
	private int selected = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slice = (float) getHeight() / CountryCodes.letters.length;
		for (int i = 0; i < CountryCodes.letters.length; i++) {
			canvas.drawText(CountryCodes.letters[i], getWidth() / 2f, slice * i + (slice + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			selected = -1;
			return true;
		}
		// Indices out of range, from a finger dragged past either end, are skipped. For example, y
		// 300 in a 600 px bar of 26 letters gives index 13.
		int index = (int) (event.getY() / getHeight() * CountryCodes.letters.length);
		if (index >= 0 && index < CountryCodes.letters.length && index != selected) {
			selected = index;
			if (listener != null) {
				listener.onItemSelected(index);
			}
		}
		return true;
	}
}
