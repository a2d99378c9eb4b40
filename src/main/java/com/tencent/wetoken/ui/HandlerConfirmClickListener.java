/*
 * Confirm button handler that dismisses the dialog and opens the account manager's market URL. It
 * exits the activity when the update type is 1, and always resets the type to 0 afterwards.
 */
package com.tencent.wetoken.ui;

import android.view.View;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.log.DeviceUtils;

class HandlerConfirmClickListener implements View.OnClickListener {

	final HandlerActivity activity;
	
	HandlerConfirmClickListener(HandlerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		DeviceUtils.openUrl(activity, AccountManager.getInstance().getMarketUrl());
		if (AccountManager.getInstance().getUpdateType() == 1) {
			activity.exit();
		}
		AccountManager.getInstance().setUpdateType(0);
	}

}
