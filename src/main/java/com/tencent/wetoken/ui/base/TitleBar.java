/*
 * Builds its title text and two hidden image buttons in code. Icons are only stored by setLeftIcon
 * and setRightIcon and are applied on refresh(), which also rereads the title from the hosting
 * Activity. Clicks from both buttons go to the one TitleClickListener.
 */
package com.tencent.wetoken.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wetoken.R;

/**
 * A bar with the activity's title in the middle and an icon button on each side. The icons set
 * take effect on refresh(); a null icon hides its button. A click on the left button reports
 * false, on the right one true.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private Bitmap leftIcon, leftIconPressed, rightIcon, rightIconPressed;
	private TitleClickListener listener;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(titleView, params);
		leftButton = addButton(R.id.title_left, ALIGN_PARENT_LEFT);
		rightButton = addButton(R.id.title_right, ALIGN_PARENT_RIGHT);
	}

	private ImageButton addButton(int id, int rule) {
		ImageButton button = new ImageButton(getContext());
		button.setId(id);
		// With no background only the icon shows, and FIT_CENTER with adjusted bounds scales it to
		// the bar's full height, which MATCH_PARENT gives the button.
		button.setBackgroundDrawable(null);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setAdjustViewBounds(true);
		button.setVisibility(GONE);
		button.setOnClickListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(rule);
		addView(button, params);
		return button;
	}

	public void setOnTitleClickListener(TitleClickListener listener) {
		this.listener = listener;
	}

	public void setLeftIcon(Bitmap normal, Bitmap pressed) {
		leftIcon = normal;
		leftIconPressed = pressed;
	}

	public void setRightIcon(Bitmap normal, Bitmap pressed) {
		rightIcon = normal;
		rightIconPressed = pressed;
	}

	public void refresh() {
		// The cast fails unless the bar's context is an Activity.
		titleView.setText(((Activity) getContext()).getTitle());
		showIcon(leftButton, leftIcon, leftIconPressed);
		showIcon(rightButton, rightIcon, rightIconPressed);
	}

	private void showIcon(ImageButton button, Bitmap normal, Bitmap pressed) {
		// A null normal icon hides the button, whatever the pressed icon is.
		if (normal == null) {
			button.setVisibility(GONE);
			return;
		}
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state goes first because StateListDrawable picks the first matching state
		// set; the empty set matches every state and is the fallback.
		drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(getResources(), pressed));
		drawable.addState(new int[0], new BitmapDrawable(getResources(), normal));
		button.setImageDrawable(drawable);
		button.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A listener must be set before a shown button is clicked; any view but rightButton counts
		// as the left button.
		listener.onTitleClick(v == rightButton);
	}
}
