/*
 * Forwards a click on this button to the SMS activity's submitCode.
 */
package com.tencent.wetoken.ui;

import android.view.View;

class SmsSubmitClickListener implements View.OnClickListener {

	final UtilsModSetMobileStep2SmsActivity activity;

	SmsSubmitClickListener(UtilsModSetMobileStep2SmsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitCode();
		
	}

}
