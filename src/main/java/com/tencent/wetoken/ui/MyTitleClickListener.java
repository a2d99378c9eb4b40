/*
 * Finishes MyActivity when either title button is tapped, because isRight is not checked.
 */
package com.tencent.wetoken.ui;

import com.tencent.wetoken.ui.base.TitleClickListener;

class MyTitleClickListener implements TitleClickListener {

	final MyActivity activity;
	
	MyTitleClickListener(MyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTitleClick(boolean isRight) {
		activity.finish();
	}
}
