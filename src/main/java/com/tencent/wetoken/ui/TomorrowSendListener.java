package com.tencent.wetoken.ui;

import android.content.DialogInterface;

/**
 * Answers the retry-tomorrow notice: the dialog is already closed, and the user stays on the
 * number screen, free to try another number.
 */
class TomorrowSendListener implements DialogInterface.OnClickListener {

	final UtilsModSetMobileStep1Activity activity;

	TomorrowSendListener(UtilsModSetMobileStep1Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
