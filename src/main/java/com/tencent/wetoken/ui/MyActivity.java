/*
 * Fills the profile screen from stored state: the area code and mobile number joined by a space,
 * the app version inside the my_version string, and a button that starts changing the bound
 * number.
 */
package com.tencent.wetoken.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.R;
import com.tencent.wetoken.log.DeviceUtils;

/**
 * Shows the bound number and the app's version, and offers to change the number.
 */
public class MyActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		setTitle(R.string.my_title);
		setBackTitle(new MyTitleClickListener(this));

		TextView mobileView = (TextView) findViewById(R.id.text_my_mobile);
		// Both parts are read from preferences on each creation; when no number is bound, both
		// read empty and only the space shows.
		mobileView.setText(AccountManager.getInstance().getAreaNum() + " " + AccountManager.getInstance().getMobileNum());
		TextView versionView = (TextView) findViewById(R.id.text_my_version);
		versionView.setText(getString(R.string.my_version, DeviceUtils.getAppVersion(this)));
		View changeButton = findViewById(R.id.button_change_mobile);
		changeButton.setOnClickListener(new MyChangeMobileListener(this));
	}
}
