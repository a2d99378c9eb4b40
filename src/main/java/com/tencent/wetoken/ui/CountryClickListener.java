package com.tencent.wetoken.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the country list for a result. Request 1 is taken by the captcha check, so the list uses
 * request 2; its result code is the chosen dialing code.
 */
class CountryClickListener implements View.OnClickListener {

	final UtilsModSetMobileStep1Activity activity;

	CountryClickListener(UtilsModSetMobileStep1Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SelectCountryCodeActivity.class);
		activity.startActivityForResult(intent, 2);
	}
}
