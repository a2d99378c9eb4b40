package com.tencent.wetoken.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.wetoken.R;
import com.tencent.wetoken.net.SmsVerifyRequest;

/**
 * 发送短信绑定手机号码页面
 * The extras "mobile", "area_code", "port" and "content": the user sends content from that
 * phone to port, then the server is asked every 10 s (ResendSmsTask, up_or_down 2) whether the
 * SMS has arrived, until it binds the number or the wait of startCountdown runs out (message 4).
 */
public class UtilsModSetMobileStep2SmsActivity extends HandlerActivity {
	String phone;
	String areaCode;
	String port;
	String content;
	Handler timeoutHandler = new SmsResultHandler(this);
	ResendSmsTask resendTask = new ResendSmsTask(this);
	int retryCount;
	private Button resendButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utils_mod_set_mobile_step2_sms);
		phone = getIntent().getStringExtra("mobile");
		areaCode = getIntent().getStringExtra("area_code");
		port = getIntent().getStringExtra("port");
		content = getIntent().getStringExtra("content");

		setBackTitle(new SmsTitleClickListener(this));
		((TextView) findViewById(R.id.text_sms_content)).setText(getString(R.string.sms_up_content, content));
		((TextView) findViewById(R.id.text_sms_port)).setText(getString(R.string.sms_up_port, port));
		findViewById(R.id.button_send_sms).setOnClickListener(new SmsSendToClickListener(this));
		findViewById(R.id.button_submit_sms).setOnClickListener(new SmsSubmitClickListener(this));
		resendButton = (Button) findViewById(R.id.button_resend_sms);
		resendButton.setOnClickListener(new SmsResendClickListener(this));
	}

	/**
	 * The user says the SMS is sent: the progress dialog (its cancel stops the polling) stays
	 * while the server is asked, for at most three minutes.
	 */
	void submitCode() {
		showProDialog(this, getString(R.string.progress_doing), SmsVerifyRequest.class.getName());
		mDialog.setOnCancelListener(new SmsCancelListener(this));
		setStatus(2);
		resetCountdown();
		timeoutHandler.sendEmptyMessage(3);
		startCountdown(3);
	}

	/**
	 * Arms the wait: message 4 gives up after the given minutes.
	 */
	void startCountdown(int minutes) {
		timeoutHandler.sendEmptyMessageDelayed(4, minutes * 60 * 1000L);
	}

	void resetCountdown() {
		timeoutHandler.removeMessages(4);
	}

	/**
	 * 2 is waiting for the SMS; any other status (1 failed, 5 cancelled) ends the wait and the
	 * polling. After a failure the resend button offers to wait again.
	 */
	void setStatus(int status) {
		if (status != 2) {
			resetCountdown();
			timeoutHandler.removeCallbacks(resendTask);
		}
		resendButton.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
	}

	void showFailDialog(String msg) {
		showBaseUserDialogBtn(R.string.alert_button, msg, getString(R.string.comfig_btn), null, null);
	}

	void onBack() {
		timeoutHandler.removeCallbacksAndMessages(null);
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * -101: the server got the SMS and SmsVerifyRequest stored the binding, so the token screen
	 * opens on top of the cleared stack.
	 */
	@Override
	public void onMessage(Message message) {
		if (message.what == -101) {
			timeoutHandler.removeCallbacksAndMessages(null);
			dismissDialog();
			openTokenScreen();
			finish();
		}
	}

	/**
	 * The SMS has not arrived yet (err 1011): ask again in 10 s while the wait runs.
	 * Any other error ends the wait and shows its text.
	 */
	@Override
	public void onMessageError(Message message) {
		if (message.arg1 == 1011) {
			if (timeoutHandler.hasMessages(4)) {
				timeoutHandler.postDelayed(resendTask, 10000L);
			}
			return;
		}
		dismissDialog();
		setStatus(1);
		showFailDialog(message.obj.toString());
	}
}
