/*
 * The right title button opens MyActivity. The left one opens AddTokenActivity, but only when the
 * token screen is not in edit mode.
 */
package com.tencent.wetoken.ui;

import android.content.Intent;

import com.tencent.wetoken.ui.base.TitleClickListener;

class TokenTitleClickListener implements TitleClickListener {

	final TokenActivity activity;
	
	TokenTitleClickListener(TokenActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTitleClick(boolean isRight) {		
		if (isRight) {
			Intent intent = new Intent(activity, MyActivity.class);
			activity.startActivity(intent);
		}
		else if(!activity.editing){
			Intent intent = new Intent(activity, AddTokenActivity.class);
			activity.startActivity(intent);
		}
	}
}
