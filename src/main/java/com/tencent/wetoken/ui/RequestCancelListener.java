/*
 * Links a cancelable progress dialog to the request it waits on. The class name given at
 * construction is the key handed to HttpRequest.cancel when the dialog is cancelled.
 */
package com.tencent.wetoken.ui;

import android.content.DialogInterface;

import com.tencent.wetoken.net.HttpRequest;

/**
 * Cancels the request whose progress dialog was cancelled.
 */
class RequestCancelListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;
	final String requestClassName;

	RequestCancelListener(BaseActivity activity, String requestClassName) {
		this.activity = activity;
		this.requestClassName = requestClassName;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequest.cancel(requestClassName);
	}
}
