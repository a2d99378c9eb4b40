/*
 * Changes the save button's background as the account-name field is edited, so the button only
 * looks active while the field has non-blank text.
 */
package com.tencent.wetoken.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.wetoken.R;

class AccountNameTextWatcher implements TextWatcher {

	final AddAccountNameActivity activity;
	final EditText editText;
	final Button button;

	AccountNameTextWatcher(AddAccountNameActivity activity,EditText editText,Button button){
		this.activity = activity;
		this.editText = editText;
		this.button = button;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text made only of spaces counts as empty and gets the plain background.
		if(editText.getText()!=null && editText.getText().toString().trim().length()!=0){
			button.setBackgroundResource(R.drawable.login_btn_s);
		}
		else{
			button.setBackgroundResource(R.drawable.login_btn);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

}
