package com.tencent.wetoken.log.tracer;

import java.io.IOException;
import java.io.Writer;

/**
 * Text waiting to be written; callers append from any thread.
 */
public class LogBuffer {
	private final StringBuilder text = new StringBuilder();

	public synchronized void append(String line) {
		text.append(line);
	}

	public synchronized int length() {
		return text.length();
	}

	/**
	 * Writes the text through scratch, a chunk at a time, and flushes the writer.
	 */
	public synchronized void writeTo(Writer writer, char[] scratch) throws IOException {
		for (int start = 0; start < text.length(); start += scratch.length) {
			int end = Math.min(start + scratch.length, text.length());
			text.getChars(start, end, scratch, 0);
			writer.write(scratch, 0, end - start);
		}
		writer.flush();
	}

	public synchronized void clear() {
		text.setLength(0);
	}
}
