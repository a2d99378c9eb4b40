package com.tencent.wetoken.ui;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class TokenBitmapCache extends LruCache<String, Bitmap> {
	
	final TokenActivity activity;
	
	TokenBitmapCache(TokenActivity activity,int maxSize){
		super(maxSize);
		this.activity = activity;
	}

	/**
	 * Get the size in bytes of a bitmap.
	 * @param bitmap
	 * @return size in bytes
	 */
	protected int bitmapSize(String key,Bitmap bitmap) {
		// Size in bytes, e.g. 400 bytes per row times 100 rows gives 40000, so maxSize is a byte
		// budget.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key,value);
	}

}
