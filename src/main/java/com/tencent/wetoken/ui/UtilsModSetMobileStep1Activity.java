/*
 * Takes a phone number and country code and leads it through a captcha check and an SMS info query
 * to the next setup step. Confirm starts CaptchaQueryRequest; its -106 reply either opens a verify
 * activity for request code 1 or runs QuerySmsInfoRequest at once, and a verified result reruns
 * that query with ticket and randstr. The -102 reply picks a route from the query's fields: a
 * confirm dialog whose OK sends SendSmsRequest, a move to the SMS step with port and content, or a
 * try-tomorrow notice. The -100 reply opens UtilsModSetMobileStep2Activity.
 */
package com.tencent.wetoken.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wetoken.R;
import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.net.CaptchaQueryRequest;
import com.tencent.wetoken.net.QuerySmsInfoRequest;
import com.tencent.wetoken.net.SendSmsRequest;
import com.token.verifysdk.VerifyCoder;

/**
 * 设置电话号码页面
 */
public class UtilsModSetMobileStep1Activity extends HandlerActivity implements View.OnClickListener {
	/**
	 * Number read when confirm is pressed; later requests use this value.
	 */
	String mobile;
	EditText mobileInput;
	Button confirmButton;
	private View countryView;
	private String titleText;
	/**
	 * Read from the "optype" extra, default 0; here it is only logged.
	 */
	private int opType;
	private TextView countryNameView;
	private TextView countryCodeView;

	/**
	 * Always starts with "+"; replaced when the country picker returns.
	 */
	private String countryCode = "+86";

	private void initViews() {

		setTitle(titleText);

		mobileInput = (EditText) findViewById(R.id.text_mobile);
		if (mobileInput != null) {
			mobileInput.clearFocus();// 去掉获取焦点
		}
		countryView = findViewById(R.id.rl_input_phone_number_country);
		countryNameView = (TextView) findViewById(R.id.tv_country_name);
		countryCodeView = (TextView) findViewById(R.id.tv_country_number);

		// The country row and the text watcher are wired here, so this must run after
		// setContentView.
		countryView.setOnClickListener(new CountryClickListener(this));
		mobileInput.addTextChangedListener(new PhoneTextWatcher(this));
		mobileInput.setHint(getResources().getString(R.string.utils_mb_info_set_input));
		confirmButton = (Button) findViewById(R.id.button_confirm_mobile);
		confirmButton.setOnClickListener(this);
	}
	

	
	

	/**
	 * Cancelled results are ignored. Request code 1 is the captcha screen; any other request code
	 * is treated as the country picker, whose result code holds the dialing digits, so result 7
	 * becomes "+7".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.error("resultCode" + resultCode);
		if (resultCode != Activity.RESULT_CANCELED) {
			 if (requestCode == 1) {
                  if(resultCode == Activity.RESULT_OK) {
                   String ticket = data.getStringExtra("ticket");
                   String randstr = data.getStringExtra("randstr");
                   Logger.debug("ticekt" + ticket);
                   Logger.debug("randstr" + randstr);

                   // The progress dialog is keyed by the request class name, as with every request
                   // on this screen.
                   showProDialog(this, this.getResources().getString(R.string.progress_doing), QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).getClass().getName());
                   QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile, ticket, randstr).execute();

                  } else {
                   Toast.makeText(this, "未验证成功", 2000).show();
                  }
           } else {
			String countryName = data.getStringExtra("name");
			countryCode = "+" + resultCode;
			countryNameView.setText(countryName);
			countryCodeView.setText(countryCode);
			}
		}

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_phone_number);
		opType = getIntent().getIntExtra("optype", 0);
		Logger.debug("optype" + opType);
		initViews();

	}
	

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Resets the captcha query obtained with null arguments when the screen closes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CaptchaQueryRequest.obtain(null, null, null).reset();
	}


	/**
	 * leftbt and rightbt are the buttons of the confirm dialog shown with this class as listener:
	 * the left one closes it, the right one sends the SMS request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftbt:
			dismissDialog();
			break;
		case R.id.rightbt:
			showProDialog(this, this.getResources().getString(R.string.progress_doing), SendSmsRequest.obtain(requestHandler, countryCode, mobile).getClass().getName());
			SendSmsRequest.obtain(requestHandler, countryCode, mobile).execute();
			break;
			
		case R.id.button_confirm_mobile:
			if (mobileInput != null) {
				mobile = mobileInput.getText().toString();
				// An empty number does nothing; otherwise the keyboard is hidden before the
				// captcha query starts.
				if (mobile == null || mobile.length() == 0) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
				
				showProDialog(this, this.getResources().getString(R.string.progress_doing), CaptchaQueryRequest.obtain(requestHandler, countryCode, mobile).getClass().getName());
				CaptchaQueryRequest.obtain(requestHandler, countryCode, mobile).execute();
				
			}
			break;
			
		default:
			break;
		}

	}


	@Override
	public void onMessage(Message message) {
		Logger.debug("utilhandleSucc");
		dismissDialog();
		// A downstream route needs downAllow == 1 and at least one sending left; failing that,
		// upAllow == 1 hands off to the SMS screen, else the try-tomorrow notice is shown.
		if (message.what == -102) {
			if( QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).downAllow == 1
					&& QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).downLeftNum > 0) {
	            if(mobile != null && mobile.length() != 0 ) {
	    			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
	    			
	    			String text = getResources().getString(R.string.dialog_msg_config_mobile) + "\n" + countryCode + " " +mobile;
	    			showBaseUserDialogBtn(R.string.dialog_title_config_mobile, text,
	    					getResources().getString(R.string.cancle_btn), getResources().getString(R.string.ok_btn), this, this);
	            }
			} else if(QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).upAllow == 1) {
				Intent intent = new Intent(this, UtilsModSetMobileStep2SmsActivity.class);
				// The number is read from the input again here rather than from the mobile field.
				intent.putExtra("mobile", mobileInput.getText().toString());
				intent.putExtra("area_code", countryCode);
				intent.putExtra("port", QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).upAccessNo);
				intent.putExtra("content", QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).upContent);
				startActivity(intent);
			} else {
				String text = this.getString(R.string.send_content_tip_tomoror);
				showBaseUserDialogBtn(R.string.alert_button, text, this.getString(R.string.comfig_btn), new TomorrowSendListener(this), null);
			}
		} else if (message.what == -100) {
			Intent intent = new Intent(this, UtilsModSetMobileStep2Activity.class);
			intent.putExtra("mobile", mobileInput.getText().toString());
			intent.putExtra("area_code", countryCode);
			startActivity(intent);
		} else if (message.what == -106) {
            // needCaptcha == 1 sends the user through verification; onActivityResult then runs the
            // query with the ticket.
            if (CaptchaQueryRequest.obtain(null, null, null).needCaptcha == 1) {
                startVerify(CaptchaQueryRequest.obtain(null, null, null).captchaUrl);
            } else {
                showProDialog(this, getResources().getString(R.string.progress_doing), QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).getClass().getName());
                QuerySmsInfoRequest.obtain(requestHandler, countryCode, mobile).execute();
            }
        }

	}
	
    private void startVerify(String captchaUrl) {
        VerifyCoder verifyCoder = VerifyCoder.getVerifyCoder();
        verifyCoder.setShowtitle(true);
        verifyCoder.startVerifyActivityForResult(this, captchaUrl, 1);
    }


	/**
	 * Back always calls exit() and is consumed; other keys use the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {

				case KeyEvent.KEYCODE_BACK:
					exit();
					return ret;
				}
			}
			ret = super.dispatchKeyEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * Every failed request shows the text of message.obj in a dialog after the progress dialog
	 * closes.
	 */
	@Override
	public void onMessageError(Message message) {
		dismissDialog();
		showBaseUserDialogBtn(R.string.alert_button, message.obj.toString(), this.getResources().getString(R.string.comfig_btn), null, null);
    }
}
