package com.tencent.wetoken.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.wetoken.R;
import com.tencent.wetoken.log.DeviceUtils;
import com.tencent.wetoken.ui.base.TitleBar;

/**
 * Takes a token that a company issued, as the text its QR code holds (JSON with token_id, appid,
 * seed and mark), and passes it on to AddAccountNameActivity.
 */
public class AddTokenActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_token);
		setTitle(R.string.add_token_title);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title);
		titleBar.setOnTitleClickListener(new AddTokenTitleClickListener(this));
		Bitmap backIcon = DeviceUtils.loadBitmapResource(this, R.drawable.ic_back);
		titleBar.setLeftIcon(backIcon, backIcon);
		titleBar.refresh();

		EditText tokenInput = (EditText) findViewById(R.id.text_token);
		Button nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(new AddTokenNextListener(this, tokenInput));
	}
}
