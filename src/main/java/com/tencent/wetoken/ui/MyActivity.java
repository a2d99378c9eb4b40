package com.tencent.wetoken.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.R;
import com.tencent.wetoken.log.DeviceUtils;
import com.tencent.wetoken.ui.base.TitleBar;

/**
 * Shows the bound number and the app's version, and offers to change the number.
 */
public class MyActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		setTitle(R.string.my_title);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title);
		titleBar.setOnTitleClickListener(new MyTitleClickListener(this));
		Bitmap backIcon = DeviceUtils.loadBitmapResource(this, R.drawable.ic_back);
		titleBar.setLeftIcon(backIcon, backIcon);
		titleBar.refresh();

		TextView mobileView = (TextView) findViewById(R.id.text_my_mobile);
		mobileView.setText(AccountManager.getInstance().getAreaNum() + " " + AccountManager.getInstance().getMobileNum());
		TextView versionView = (TextView) findViewById(R.id.text_my_version);
		versionView.setText(getString(R.string.my_version, DeviceUtils.getAppVersion(this)));
		View changeButton = findViewById(R.id.button_change_mobile);
		changeButton.setOnClickListener(new MyChangeMobileListener(this));
	}
}
