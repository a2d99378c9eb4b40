package com.tencent.wetoken.ui;

import android.widget.TextView;

import com.tencent.wetoken.AccountManager;

class TokenCountdownTask implements Runnable {

	final TokenActivity activity;
	final TextView textView;
	
	TokenCountdownTask(TokenActivity activity,TextView textView){
		this.activity = activity;
		this.textView = textView;
	}
	
	@Override
	public void run() {
        if (!activity.destroyed) {
        	
        	// Seconds left in the 30-second window, using offset-corrected time: at 1000045 s,
        	// 1000045 % 30 = 25, leaving 5.
        	int passedInterval = (int) ((System.currentTimeMillis() + AccountManager.getInstance().getTimeOffset()) / 1000) % 30;
        	int countdown = 30 - passedInterval;
        	textView.setText(String.valueOf(countdown));
        	textView.postInvalidate();
        	// Reposts itself at the start of each next second until the activity is destroyed, so no
        	// second is skipped; a count of 30 marks a new window and triggers sendRefresh.
        	textView.postDelayed(this, 1000 - (System.currentTimeMillis() + AccountManager.getInstance().getTimeOffset()) % 1000);
	    	if (countdown == 30) {
	    		activity.sendRefresh();
	    	}
    	}
	}

}
