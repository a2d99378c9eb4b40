/*
 * Turns a view click into a dialog positive-button event. It dismisses the activity's dialog
 * first, then calls the wrapped listener with mDialog and BUTTON_POSITIVE.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;
import android.view.View;

class BaseButtonClickListener implements View.OnClickListener {

	final BaseActivity activity;
	final DialogInterface.OnClickListener listener;
	
	BaseButtonClickListener(BaseActivity activity,DialogInterface.OnClickListener listener){
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		listener.onClick(activity.mDialog, DialogInterface.BUTTON_POSITIVE);
	}

}
