/*
 * Dismisses the dialog and exits the activity only when the update type is 1. The type is reset to
 * 0 afterwards whether or not the activity exited.
 */
package com.tencent.wetoken.ui;

import android.view.View;

import com.tencent.wetoken.AccountManager;

class HandlerExitClickListener implements View.OnClickListener {

	final HandlerActivity activity;
	
	HandlerExitClickListener(HandlerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		if (AccountManager.getInstance().getUpdateType() == 1) {
			activity.exit();
		}
		AccountManager.getInstance().setUpdateType(0);
	}

}
