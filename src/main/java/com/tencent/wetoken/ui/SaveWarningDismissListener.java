/*
 * Button listener for the blank-name warning shown by TokenSaveClickListener. Its click does
 * nothing, so editing continues.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;

class SaveWarningDismissListener implements DialogInterface.OnClickListener {

	final TokenSaveClickListener saveListener;

	SaveWarningDismissListener(TokenSaveClickListener saveListener){
		this.saveListener = saveListener;
	}
	
	@Override		
	public void onClick(DialogInterface dialog, int which) {
	}

}
