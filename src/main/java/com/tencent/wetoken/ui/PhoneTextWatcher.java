package com.tencent.wetoken.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.wetoken.R;

/**
 * Switches the confirm button's background between login_btn_s and login_btn depending on whether
 * the mobile input holds any text.
 */
class PhoneTextWatcher implements TextWatcher {

	final UtilsModSetMobileStep1Activity activity;

	PhoneTextWatcher(UtilsModSetMobileStep1Activity activity){
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(activity.mobileInput.getText() != null && activity.mobileInput.getText().toString().length() != 0) {
			activity.confirmButton.setBackgroundResource(R.drawable.login_btn_s);
		}
		else {
			activity.confirmButton.setBackgroundResource(R.drawable.login_btn);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
