/*
 * Passes any title-bar tap, left or right, to the SMS activity's onBack.
 */
package com.tencent.wetoken.ui;

import com.tencent.wetoken.ui.base.TitleClickListener;

class SmsTitleClickListener implements TitleClickListener {

	final UtilsModSetMobileStep2SmsActivity activity;
	
	SmsTitleClickListener(UtilsModSetMobileStep2SmsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTitleClick(boolean isRight) {
		activity.onBack();
	}

}
