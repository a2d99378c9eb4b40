package com.tencent.wetoken.log.settings;

import android.content.Context;

import com.tencent.wetoken.PassuApplication;
import com.tencent.wetoken.log.AsyncLogAppender;
import com.tencent.wetoken.log.LogFileManager;
import com.tencent.wetoken.log.SharedPreferencesHelper;

import java.io.File;

/**
 * Where Logger's lines go: files under the app's own storage, filesDir/log/yyyy-MM-dd/N.log, at
 * most 4 files of 256 KB a day, days older than a week deleted. Only errors are written (the
 * appender's default level). Lines logged before the application exists are dropped.
 */
public class LogSettings {
	private static final LogSettings instance = new LogSettings();

	private Context context;
	private AsyncLogAppender appender;

	public static LogSettings getInstance() {
		return instance;
	}

	/**
	 * Logcat output, off unless the app's "log_debug" setting is 1.
	 */
	public boolean isDebugEnabled() {
		return PassuApplication.getContext() != null && SharedPreferencesHelper.getIntValue("log_debug", 0) == 1;
	}

	/**
	 * The caller's file and line before each message, off unless "log_location" is 1.
	 */
	public boolean isLocationEnabled() {
		return PassuApplication.getContext() != null && SharedPreferencesHelper.getIntValue("log_location", 0) == 1;
	}

	public void write(int level, String tag, String message, Throwable tr) {
		AsyncLogAppender current = appender();
		if (current != null) {
			current.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, tr);
		}
	}

	/**
	 * A new application (a new start; under Robolectric, each test) gets an appender over its own
	 * files dir.
	 */
	private synchronized AsyncLogAppender appender() {
		Context current = PassuApplication.getContext();
		if (current != null && current != context) {
			context = current;
			appender = new AsyncLogAppender(new LogFileManager(new File(current.getFilesDir(), "log"), 4, 256 * 1024,
					4096, "Tracer.File", 10000L, 7, ".log", 7 * 24 * 3600 * 1000L));
		}
		return current == null ? null : appender;
	}
}
