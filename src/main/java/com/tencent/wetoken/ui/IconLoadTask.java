package com.tencent.wetoken.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.log.RemoteFileCache;

import java.io.IOException;

/**
 * Fetches a card's icon off the main thread (RemoteFileCache keeps the file) and shows it on the
 * ImageView whose tag still holds its URL; the bitmap is cached under the URL.
 */
class IconLoadTask extends AsyncTask<String, Void, Bitmap> {

	final TokenActivity activity;
	String url;

	IconLoadTask(TokenActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		try {
			return activity.loadBitmapFromUri(RemoteFileCache.cacheRemoteFile(url));
		} catch (IOException e) {
			Logger.error("icon" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		activity.cacheBitmap(url, bitmap);
		ImageView iconView = (ImageView) activity.scrollLayout.findViewWithTag(url);
		if (iconView != null) {
			iconView.setImageBitmap(bitmap);
			iconView.setTag("");
		}
	}
}
