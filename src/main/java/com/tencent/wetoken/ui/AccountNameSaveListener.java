/*
 * Saves the account name typed on the add-account screen into the activity's generator, together
 * with its token id and app id. It then starts a company-info request for the app id and shows a
 * progress dialog.
 */
package com.tencent.wetoken.ui;

import android.view.View;
import android.widget.EditText;

import com.tencent.wetoken.R;
import com.tencent.wetoken.net.CompanyInfoRequest;

class AccountNameSaveListener implements View.OnClickListener {

	final AddAccountNameActivity activity;
	final EditText editText;

	AccountNameSaveListener(AddAccountNameActivity activity,EditText editText){
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		// Blank or whitespace-only input does nothing. A saved name keeps its original spacing.
		if(editText.getText()!=null && editText.getText().toString().trim().length()!=0){
			activity.accountName = editText.getText().toString();
			activity.generator.setMark(activity.tokenName);
			activity.generator.setTokenId(activity.tokenId);
			activity.generator.setAppId(activity.appId);
			activity.generator.setMark(activity.accountName);
			CompanyInfoRequest.obtain(activity.requestHandler,activity.appId).execute();
			activity.showProDialog(activity, activity.getString(R.string.progress_doing), CompanyInfoRequest.obtain(activity.requestHandler, activity.appId).getClass().getName());
		}
	}

}
