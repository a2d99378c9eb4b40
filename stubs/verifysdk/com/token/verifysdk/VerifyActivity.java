/*
 * A plain stand-in for the captcha SDK's screen; it is not that SDK. It shows the captcha page
 * URL and a button; the button reads the page (JSON {"ticket","randstr"} from the stand-in
 * server) off the main thread and returns RESULT_OK with the extras "ticket" and "randstr".
 */
package com.token.verifysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VerifyActivity extends Activity implements View.OnClickListener {

	private String url;
	private TextView textView;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (getIntent().getBooleanExtra("showtitle", false)) {
			TextView title = new TextView(this);
			title.setText("安全验证");
			layout.addView(title);
		}
		textView = new TextView(this);
		textView.setText(url);
		layout.addView(textView);
		button = new Button(this);
		button.setText("完成验证");
		button.setOnClickListener(this);
		layout.addView(button);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		button.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					final JSONObject json = new JSONObject(out.toString("UTF-8"));
					runOnUiThread(new Runnable() {
						public void run() {
							Intent data = new Intent();
							data.putExtra("ticket", json.optString("ticket"));
							data.putExtra("randstr", json.optString("randstr"));
							setResult(RESULT_OK, data);
							finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							textView.setText(url + "\n" + e);
							button.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}
}
