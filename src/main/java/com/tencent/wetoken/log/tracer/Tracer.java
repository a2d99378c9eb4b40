/*
 * Drops traces below the minimum level and passes the rest to a subclass's doTrace, withholding
 * the thread when thread info is off; subclasses read the formatter through getFormatter.
 */
package com.tencent.wetoken.log.tracer;

/**
 * Levels as Logger writes them: 2 debug, 4 info, 16 error. Levels below minLevel are dropped.
 */
public abstract class Tracer {
	private final int minLevel;
	private final boolean includeThreadInfo;
	private final TraceFormat formatter;

	public Tracer(int minLevel, boolean includeThreadInfo, TraceFormat formatter) {
		this.minLevel = minLevel;
		this.includeThreadInfo = includeThreadInfo;
		this.formatter = formatter;
	}

	public void trace(int level, Thread thread, long when, String tag, String message, Throwable tr) {
		// The minimum itself passes, e.g. minLevel 16 keeps only errors.
		if (level >= minLevel) {
			doTrace(level, includeThreadInfo ? thread : null, when, tag, message, tr);
		}
	}

	protected abstract void doTrace(int level, Thread thread, long when, String tag, String message, Throwable tr);

	public TraceFormat getFormatter() {
		return formatter;
	}
}
