/*
 * Calls refresh on the second mobile-setup activity for every message it receives, whatever its
 * what or arguments.
 */
package com.tencent.wetoken.ui;

import android.os.Handler;
import android.os.Message;

class ActivityRefreshHandler extends Handler{
	
	final UtilsModSetMobileStep2Activity activity;
	
	ActivityRefreshHandler(UtilsModSetMobileStep2Activity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refresh();
	}
}
