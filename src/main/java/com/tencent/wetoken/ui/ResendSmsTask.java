/*
 * Sends one more SMS verification request for the activity's phone and area code and counts the
 * attempt in retryCount. SmsResultHandler posts this task 10 seconds after a what-3 message.
 */
package com.tencent.wetoken.ui;

import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.net.SmsVerifyRequest;

class ResendSmsTask implements Runnable {

	final UtilsModSetMobileStep2SmsActivity activity;

	ResendSmsTask(UtilsModSetMobileStep2SmsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Logger.error("send mod set mbmobile");
		SmsVerifyRequest.obtain(activity.requestHandler, activity.phone, activity.areaCode, null, 2).execute();
		activity.retryCount ++;
		
	}

}
