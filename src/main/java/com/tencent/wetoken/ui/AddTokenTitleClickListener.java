/*
 * Closes the add-token activity when either title button is tapped, because isRight is never
 * checked.
 */
package com.tencent.wetoken.ui;

import com.tencent.wetoken.ui.base.TitleClickListener;

class AddTokenTitleClickListener implements TitleClickListener {

	final AddTokenActivity activity;
	
	AddTokenTitleClickListener(AddTokenActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTitleClick(boolean isRight) {
		activity.finish();
	}
}
