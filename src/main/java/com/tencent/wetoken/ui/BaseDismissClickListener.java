/*
 * Click listener that only dismisses the activity's current dialog, for buttons that need no other
 * action.
 */
package com.tencent.wetoken.ui;

import android.view.View;

class BaseDismissClickListener implements View.OnClickListener {

	final BaseActivity activity;
	
	BaseDismissClickListener(BaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}

}
