package com.tencent.wetoken.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the phone's SMS app on the port with the content to send already filled in.
 */
class SmsSendToClickListener implements View.OnClickListener {

	final UtilsModSetMobileStep2SmsActivity activity;

	SmsSendToClickListener(UtilsModSetMobileStep2SmsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + activity.port));
		intent.putExtra("sms_body", activity.content);
		activity.startActivity(intent);
	}

}
