/*
 * On dialog cancel, exits the activity if the account manager's update type is 1. In every case it
 * then resets the update type to 0.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.location.Logger;

class HandlerCancelListener implements DialogInterface.OnCancelListener {

	final HandlerActivity activity;

	HandlerCancelListener(HandlerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.debug("onCancel");
		if(AccountManager.getInstance().getUpdateType() == 1){
			activity.exit();
		}
		AccountManager.getInstance().setUpdateType(0);
	}
}
