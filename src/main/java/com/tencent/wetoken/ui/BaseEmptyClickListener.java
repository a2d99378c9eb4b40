/*
 * Dialog button listener whose click does nothing, for dialog buttons that need no action of their
 * own.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;

class BaseEmptyClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	BaseEmptyClickListener(BaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
