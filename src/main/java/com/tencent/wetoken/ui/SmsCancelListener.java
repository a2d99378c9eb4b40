/*
 * On dialog cancel, sets the SMS activity's status to 5. It stops the resend cycle by removing
 * pending what-3 messages and any queued resend task.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;

import com.tencent.wetoken.location.Logger;

class SmsCancelListener implements DialogInterface.OnCancelListener {

	final UtilsModSetMobileStep2SmsActivity activity;

	SmsCancelListener(UtilsModSetMobileStep2SmsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.debug("onCancel");
		activity.setStatus(5);
		activity.timeoutHandler.removeMessages(3);
		activity.timeoutHandler.removeCallbacks(activity.resendTask);
		
	}

}
