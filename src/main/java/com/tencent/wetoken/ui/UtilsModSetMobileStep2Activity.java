package com.tencent.wetoken.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.wetoken.R;
import com.tencent.wetoken.net.SendSmsRequest;
import com.tencent.wetoken.net.SmsVerifyRequest;

/**
 * 输入短信验证码页面
 * The extras "mobile" and "area_code" name the number the code was sent to. Resending waits for
 * a 60 s countdown; the "can't receive it" link offers binding by sending an SMS instead.
 */
public class UtilsModSetMobileStep2Activity extends HandlerActivity implements View.OnClickListener {
	String mobile;
	String areaCode;
	EditText inputView;
	Button submitButton;
	private Button resendButton;
	private int countdown;
	private Handler refreshHandler = new ActivityRefreshHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_verify_code);
		mobile = getIntent().getStringExtra("mobile");
		areaCode = getIntent().getStringExtra("area_code");

		inputView = (EditText) findViewById(R.id.text_verify_code);
		submitButton = (Button) findViewById(R.id.button_submit_code);
		resendButton = (Button) findViewById(R.id.button_resend_code);
		inputView.addTextChangedListener(new MobileTextWatcher(this));
		submitButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		findViewById(R.id.text_cannot_receive).setOnClickListener(this);
		startCountdown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		refreshHandler.removeCallbacksAndMessages(null);
	}

	private void startCountdown() {
		countdown = 60;
		refreshHandler.removeCallbacksAndMessages(null);
		refresh();
	}

	/**
	 * One countdown tick: shows the seconds left and schedules the next tick a second later; at 0
	 * the resend button is enabled.
	 */
	void refresh() {
		if (countdown > 0) {
			resendButton.setEnabled(false);
			resendButton.setText(getString(R.string.code_resend_wait, countdown));
			countdown--;
			refreshHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			resendButton.setEnabled(true);
			resendButton.setText(R.string.code_resend);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit_code:
			String code = inputView.getText().toString();
			if (code.length() == 0) {
				return;
			}
			showProDialog(this, getString(R.string.progress_doing), SmsVerifyRequest.obtain(requestHandler, mobile, areaCode, code, 1).getClass().getName());
			SmsVerifyRequest.obtain(requestHandler, mobile, areaCode, code, 1).execute();
			break;
		case R.id.button_resend_code:
			showProDialog(this, getString(R.string.progress_doing), SendSmsRequest.obtain(requestHandler, areaCode, mobile).getClass().getName());
			SendSmsRequest.obtain(requestHandler, areaCode, mobile).execute();
			break;
		case R.id.text_cannot_receive:
			new AlertDialog.Builder(this).setTitle(R.string.code_up_sms_title).setMessage(R.string.code_up_sms_msg)
					.setPositiveButton(R.string.ok_btn, new SendSmsClickListener(this))
					.setNegativeButton(R.string.cancle_btn, new EmptyClickListener(this)).show();
			break;
		default:
			break;
		}
	}

	/**
	 * -100 is a resent code, which starts the countdown again; -101 means the number is bound, so
	 * the token screen opens on top of the cleared stack.
	 */
	@Override
	public void onMessage(Message message) {
		dismissDialog();
		if (message.what == -100) {
			startCountdown();
		} else if (message.what == -101) {
			openTokenScreen();
			finish();
		}
	}

	@Override
	public void onMessageError(Message message) {
		dismissDialog();
		showBaseUserDialogBtn(R.string.alert_button, message.obj.toString(), getString(R.string.comfig_btn), null, null);
	}
}
