package com.tencent.wetoken.ui;

import android.content.Intent;
import android.view.View;

class MyChangeMobileListener implements View.OnClickListener {

	final MyActivity activity;

	MyChangeMobileListener(MyActivity activity){
		this.activity = activity;
	}

	/**
	 * Opens step 1 with optype 1, which marks a change of the bound number.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UtilsModSetMobileStep1Activity.class);
		intent.putExtra("optype", 1);
		activity.startActivity(intent);
	}
}
