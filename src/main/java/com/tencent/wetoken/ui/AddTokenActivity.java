package com.tencent.wetoken.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.wetoken.R;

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
		setBackTitle(new AddTokenTitleClickListener(this));

		EditText tokenInput = (EditText) findViewById(R.id.text_token);
		Button nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(new AddTokenNextListener(this, tokenInput));
	}
}
