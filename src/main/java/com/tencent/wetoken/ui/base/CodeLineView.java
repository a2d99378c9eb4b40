package com.tencent.wetoken.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.PassuApplication;
import com.tencent.wetoken.R;

/**
 * The line under the codes, centred in its bounds. It is two thirds of the screen wide, the width
 * of a page among several, or the whole screen after fillWidth(). While active it shrinks with the
 * time left in the 30 s window and redraws itself every second.
 */
public class CodeLineView extends Drawable implements Runnable {

	public boolean active;
	private Paint paint = new Paint();
	private int width;

	public CodeLineView(Context context) {
		paint.setColor(context.getResources().getColor(R.color.codeline_color));
		width = 2 * PassuApplication.screenWidth / 3;
	}

	public void fillWidth() {
		width = PassuApplication.screenWidth;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float length = width;
		if (active) {
			length = width * (30000 - AccountManager.getInstance().getCurrentTime() % 30000) / 30000f;
			unscheduleSelf(this);
			scheduleSelf(this, SystemClock.uptimeMillis() + 1000);
		}
		canvas.drawRect(bounds.centerX() - length / 2, bounds.top, bounds.centerX() + length / 2, bounds.bottom, paint);
	}

	@Override
	public void run() {
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
