/*
 * Builds the text of one trace: local time to the millisecond, a level letter, the thread name if
 * given, then tag and message, with any stack trace on the lines after.
 */
package com.tencent.wetoken.log.tracer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * One line per trace: "time level [thread] tag: message", the stack trace after it.
 */
public class TraceFormat {
	public static final TraceFormat DEFAULT = new TraceFormat();

	public String formatTrace(int level, Thread thread, long when, String tag, String message, Throwable tr) {
		StringBuffer sb = new StringBuffer();
		// A fresh formatter per call, so concurrent calls share no formatter state.
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Long.valueOf(when)));
		// Levels other than 16, 4 and 2 print as their number, e.g. 8 gives "8".
		sb.append(' ').append(level == 16 ? "E" : level == 4 ? "I" : level == 2 ? "D" : String.valueOf(level));
		if (thread != null) {
			sb.append(" [").append(thread.getName()).append(']');
		}
		sb.append(' ').append(tag).append(": ").append(message).append('\n');
		if (tr != null) {
			StringWriter sw = new StringWriter();
			tr.printStackTrace(new PrintWriter(sw));
			sb.append(sw);
		}
		return sb.toString();
	}
}
