/*
 * Click handler for the add-token next button. It parses the typed text as a JSON object and
 * forwards its token_id, appid, seed and mark as string extras to AddAccountNameActivity.
 */
package com.tencent.wetoken.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tencent.wetoken.R;

import org.json.JSONException;
import org.json.JSONObject;

class AddTokenNextListener implements View.OnClickListener {

	final AddTokenActivity activity;
	final EditText editText;

	AddTokenNextListener(AddTokenActivity activity,EditText editText){
		this.activity = activity;
		this.editText = editText;
	}

	/**
	 * Text that is not a JSON object with all four fields shows the error and opens nothing.
	 */
	@Override
	public void onClick(View v) {
		try {
			JSONObject token = new JSONObject(editText.getText().toString());
			Intent intent = new Intent(activity, AddAccountNameActivity.class);
			// getString throws when a key is absent, so a missing field lands in the catch before
			// any screen starts.
			intent.putExtra("token_id", token.getString("token_id"));
			intent.putExtra("appid", token.getString("appid"));
			intent.putExtra("seed", token.getString("seed"));
			intent.putExtra("mark", token.getString("mark"));
			// Reached only after all four extras are read.
			activity.startActivity(intent);
		} catch (JSONException e) {
			// Covers both unparsable text and a missing field.
			activity.showBaseUserDialogBtn(R.string.alert_button, activity.getString(R.string.add_token_invalid), activity.getString(R.string.comfig_btn), null, null);
		}
	}
}
