package com.tencent.wetoken.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.R;
import com.tencent.wetoken.log.DigitPadder;
import com.tencent.wetoken.net.CompanyInfoRequest;
import com.tencent.wetoken.token.TokenGenerator;
import com.tencent.wetoken.ui.base.TitleBar;

/**
 * Names a new token. Saving asks CompanyInfoRequest for the company of the token's appid; its
 * answer completes the generator, which is stored, and the token screen opens.
 */
public class AddAccountNameActivity extends HandlerActivity {

	String accountName;
	TokenGenerator generator;
	String tokenName;
	String tokenId;
	String appId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_account_name);
		setTitle(R.string.add_account_name_title);
		((TitleBar) findViewById(R.id.title)).refresh();
		tokenId = getIntent().getStringExtra("token_id");
		appId = getIntent().getStringExtra("appid");
		tokenName = getIntent().getStringExtra("mark");
		generator = new TokenGenerator();
		generator.setKey(DigitPadder.parseKey(getIntent().getStringExtra("seed")));

		EditText nameInput = (EditText) findViewById(R.id.text_account_name);
		Button saveButton = (Button) findViewById(R.id.button_save);
		nameInput.addTextChangedListener(new AccountNameTextWatcher(this, nameInput, saveButton));
		saveButton.setOnClickListener(new AccountNameSaveListener(this, nameInput));
	}

	/**
	 * The only request here is CompanyInfoRequest, whose messageWhat is never set, so its answer
	 * arrives as what 0.
	 */
	@Override
	public void onMessage(Message message) {
		dismissDialog();
		CompanyInfoRequest company = CompanyInfoRequest.obtain(requestHandler, appId);
		generator.setName(company.getCompanyName());
		generator.setIconUrl(company.getIconUrl());
		AccountManager.getInstance().addToken(generator);
		AccountManager.getInstance().saveTokens();
		openTokenScreen();
	}

	@Override
	public void onMessageError(Message message) {
		dismissDialog();
		showBaseUserDialogBtn(R.string.alert_button, message.obj.toString(), getString(R.string.comfig_btn), null, null);
	}
}
