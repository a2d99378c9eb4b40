package com.tencent.wetoken.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows one child page at a time, each as wide as this view, side by side. While scrollEnabled a
 * horizontal swipe drags the pages; on release it settles on the next or previous page once the
 * drag passes a quarter of the width. The page shown is reported to the PageSelectedListener.
 */
public class ScrollLayout extends ViewGroup {

	public boolean scrollEnabled = true;
	private int currentPage;
	private PageSelectedListener listener;
	private float downX, lastX;
	private int touchSlop;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageSelectedListener(PageSelectedListener listener) {
		this.listener = listener;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		scrollTo(page * getWidth(), 0);
		listener.onPageSelected(page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!scrollEnabled) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = event.getX();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollEnabled) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int page = currentPage;
			if (downX - event.getX() > getWidth() / 4) {
				page++;
			} else if (event.getX() - downX > getWidth() / 4) {
				page--;
			}
			setCurrentPage(Math.max(0, Math.min(page, getChildCount() - 1)));
			break;
		}
		return true;
	}
}
