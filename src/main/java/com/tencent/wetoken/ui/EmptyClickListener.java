/*
 * Dialog button listener for the second mobile-setup activity whose click does nothing, for
 * buttons that need no action.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	final UtilsModSetMobileStep2Activity activity;
	
	EmptyClickListener(UtilsModSetMobileStep2Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
