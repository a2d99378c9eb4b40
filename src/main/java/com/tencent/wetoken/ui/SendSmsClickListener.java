/*
 * On a dialog click, opens the SMS step if QuerySmsInfoRequest reports upAllow equal to 1. It
 * passes the mobile number, area code, port and content, then finishes this screen.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.wetoken.net.QuerySmsInfoRequest;

class SendSmsClickListener implements DialogInterface.OnClickListener {

	final UtilsModSetMobileStep2Activity activity;

	
	SendSmsClickListener(UtilsModSetMobileStep2Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For any upAllow value other than 1 the click does nothing, and the user stays on this
		// screen.
		if (QuerySmsInfoRequest.obtain(null, null,null).upAllow == 1) {
			Intent intent = new Intent(activity, UtilsModSetMobileStep2SmsActivity.class);
			intent.putExtra("mobile", activity.mobile);
			intent.putExtra("area_code",activity.areaCode);
			intent.putExtra("port", QuerySmsInfoRequest.obtain(activity.requestHandler, activity.areaCode, activity.mobile).upAccessNo);
			intent.putExtra("content", QuerySmsInfoRequest.obtain(activity.requestHandler, activity.areaCode, activity.mobile).upContent);
			
			activity.startActivity(intent);
			activity.finish();
		} 
	}
}
