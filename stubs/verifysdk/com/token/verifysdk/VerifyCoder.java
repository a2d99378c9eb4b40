/*
 * A plain stand-in for the captcha SDK the app was built against; it is not that SDK.
 * startVerifyActivityForResult opens VerifyActivity on the captcha page URL the app's server gave.
 */
package com.token.verifysdk;

import android.app.Activity;
import android.content.Intent;

public class VerifyCoder {

	private static VerifyCoder instance;
	private boolean showTitle;

	public static VerifyCoder getVerifyCoder() {
		if (instance == null)
			instance = new VerifyCoder();
		return instance;
	}

	public void setShowtitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * The answer comes to the caller's onActivityResult with requestCode: RESULT_OK with the
	 * extras "ticket" and "randstr", or RESULT_CANCELED.
	 */
	public void startVerifyActivityForResult(Activity activity, String url, int requestCode) {
		Intent intent = new Intent(activity, VerifyActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("showtitle", showTitle);
		activity.startActivityForResult(intent, requestCode);
	}
}
