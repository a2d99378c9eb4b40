/*
 * Changes the submit button background on the second mobile-setup screen as its input field is
 * edited. The before and after callbacks do nothing.
 */
package com.tencent.wetoken.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.wetoken.R;

class MobileTextWatcher implements TextWatcher {

	final UtilsModSetMobileStep2Activity activity;
	
	MobileTextWatcher(UtilsModSetMobileStep2Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Spaces are not trimmed here, unlike in the account-name watcher, so a field holding only
		// spaces still gets the active background.
		if(activity.inputView.getText() != null && activity.inputView.getText().toString().length() != 0) {
			activity.submitButton.setBackgroundResource(R.drawable.login_btn_s);
		}
		else {
			activity.submitButton.setBackgroundResource(R.drawable.login_btn);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
