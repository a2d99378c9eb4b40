package com.tencent.wetoken.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.wetoken.R;
import com.tencent.wetoken.log.DeviceUtils;
import com.tencent.wetoken.ui.base.TitleBar;
import com.tencent.wetoken.ui.base.TitleClickListener;

/**
 * Holds the one dialog an activity shows at a time: the progress dialog of a request, or a
 * message dialog with one or two buttons.
 */
public class BaseActivity extends Activity {

	Dialog mDialog;

	/**
	 * The title bar of a screen that has only a back button on its left.
	 */
	void setBackTitle(TitleClickListener listener) {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title);
		titleBar.setOnTitleClickListener(listener);
		Bitmap backIcon = DeviceUtils.loadBitmapResource(this, R.drawable.ic_back);
		titleBar.setLeftIcon(backIcon, backIcon);
		titleBar.refresh();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Cancelling the dialog cancels the request that runs under requestClassName.
	 */
	public void showProDialog(Context context, String text, String requestClassName) {
		dismissDialog();
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new RequestCancelListener(this, requestClassName));
		mDialog = dialog;
		dialog.show();
	}

	/**
	 * One button, R.id.rightbt; a null listener only closes the dialog.
	 */
	public void showBaseUserDialogBtn(int title, String msg, String button,
			DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = createDialog(title, msg);
		dialog.findViewById(R.id.leftbt).setVisibility(View.GONE);
		Button rightButton = (Button) dialog.findViewById(R.id.rightbt);
		rightButton.setText(button);
		rightButton.setOnClickListener(new BaseButtonClickListener(this,
				listener != null ? listener : new BaseEmptyClickListener(this)));
		dialog.setOnCancelListener(cancelListener != null ? cancelListener : new BaseCancelListener(this));
		dialog.show();
	}

	/**
	 * Two buttons, R.id.leftbt and R.id.rightbt; a null listener only closes the dialog.
	 */
	public void showBaseUserDialogBtn(int title, String msg, String left, String right,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		Dialog dialog = createDialog(title, msg);
		Button leftButton = (Button) dialog.findViewById(R.id.leftbt);
		leftButton.setText(left);
		leftButton.setOnClickListener(leftListener != null ? leftListener : new BaseDismissClickListener(this));
		Button rightButton = (Button) dialog.findViewById(R.id.rightbt);
		rightButton.setText(right);
		rightButton.setOnClickListener(rightListener != null ? rightListener : new BaseDismissClickListener(this));
		dialog.show();
	}

	private Dialog createDialog(int title, String msg) {
		dismissDialog();
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.base_dialog);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_msg)).setText(msg);
		mDialog = dialog;
		return dialog;
	}
}
