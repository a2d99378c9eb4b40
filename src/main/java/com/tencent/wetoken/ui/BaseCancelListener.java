/*
 * Cancel listener for BaseActivity dialogs whose callback does nothing, so a cancel has no extra
 * effect.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;

class BaseCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;
	
	BaseCancelListener(BaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
