/*
 * Restarts the SMS wait: it resets the countdown, sends a what-3 message so the resend task is
 * queued again, and starts a new countdown.
 */
package com.tencent.wetoken.ui;

import android.view.View;

class SmsResendClickListener implements View.OnClickListener {

	final UtilsModSetMobileStep2SmsActivity activity;

	SmsResendClickListener(UtilsModSetMobileStep2SmsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.resetCountdown();
		activity.timeoutHandler.sendEmptyMessage(3);
		activity.startCountdown(3);
		
	}

}
