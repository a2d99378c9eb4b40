package com.tencent.wetoken;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The application: the one context that requests, preferences and logs use, and the screen size
 * that layouts are computed from.
 */
public class PassuApplication extends Application {

	private static PassuApplication instance;

	public static int screenWidth;

	public static float density;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		density = metrics.density;
	}

	public static PassuApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}
}
