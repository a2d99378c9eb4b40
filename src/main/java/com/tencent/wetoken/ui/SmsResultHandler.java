/*
 * Handles SMS timer messages. A value of 3 clears retryCount and queues the resend task for 10
 * seconds later. A value of 4 dismisses the dialog, sets status 1 and shows the failure text.
 */
package com.tencent.wetoken.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.wetoken.R;

class SmsResultHandler extends Handler {

	final UtilsModSetMobileStep2SmsActivity activity;

	SmsResultHandler(UtilsModSetMobileStep2SmsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 3:
			activity.retryCount = 0;
			postDelayed(activity.resendTask, 10000L);
			break;
		case 4:
			activity.dismissDialog();
			activity.setStatus(1);
			activity.showFailDialog(activity.getString(R.string.err_sms_other));
			break;
		default:
			break;
		}
	}
	
	
}
