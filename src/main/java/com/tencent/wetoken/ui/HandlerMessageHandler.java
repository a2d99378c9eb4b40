/*
 * Routes replies for HandlerActivity by msg.arg1. A value of 0 goes to update handling or
 * onMessage, 1007 logs out and restarts setup, and any other value goes to onMessageError.
 */
package com.tencent.wetoken.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.location.Logger;

class HandlerMessageHandler extends Handler {

	final HandlerActivity activity;
	
	HandlerMessageHandler(HandlerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Logger.debug("handleMessage"+msg.what);
		Logger.debug("handleMessage"+msg.arg1);
        
		if (msg.arg1 == 0) {
			Logger.debug("getUpdate_type"+AccountManager.getInstance().getUpdateType());
			
			// A non-zero update type takes priority: the update is handled and started, and
			// onMessage is skipped for this reply.
			if (AccountManager.getInstance().getUpdateType() != 0) 
			{
				HandlerActivity.handleUpdate(activity);
				AccountManager.getInstance().startUpdate();
			}
			else 
			{
				activity.onMessage(msg);
			}
		}
		// log out and go back to the first setup step
		else if (msg.arg1 == 1007) {
	        AccountManager.getInstance().logout();// 自动退出登陆
	        Intent intent = new Intent(activity, UtilsModSetMobileStep1Activity.class);
	        // CLEAR_TOP removes the activities above an existing step-one instance instead of
	        // stacking a new one on top of them.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        activity.startActivity(intent);
		}
		else {
			activity.onMessageError(msg);
		}
	}


}
