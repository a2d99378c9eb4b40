package com.tencent.wetoken.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.R;

/**
 * An activity that receives request results through requestHandler: onMessage on success,
 * onMessageError on failure.
 */
public class HandlerActivity extends BaseActivity {

	protected Handler requestHandler = new HandlerMessageHandler(this);

	public void onMessage(Message message) {
	}

	public void onMessageError(Message message) {
	}

	/**
	 * Opens the token screen on top of the cleared stack.
	 */
	void openTokenScreen() {
		Intent intent = new Intent(this, TokenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void exit() {
		finish();
	}

	/**
	 * Asks to update to the new version: type 1 must update or exit, other types may wait.
	 */
	public static void handleUpdate(HandlerActivity activity) {
		boolean force = AccountManager.getInstance().getUpdateType() == 1;
		activity.showBaseUserDialogBtn(R.string.update_title,
				activity.getString(force ? R.string.update_msg_force : R.string.update_msg),
				activity.getString(R.string.update_btn),
				activity.getString(force ? R.string.exit_btn : R.string.update_later_btn),
				new HandlerConfirmClickListener(activity), new HandlerExitClickListener(activity));
		activity.mDialog.setOnCancelListener(new HandlerCancelListener(activity));
	}
}
