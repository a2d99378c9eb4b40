/*
 * Formats trace lines, collects them in memory and writes them to the current log file on a
 * dedicated HandlerThread. Two LogBuffers alternate: callers append to writeBuffer, while the
 * handler thread swaps the pair under the instance lock and drains flushBuffer into the file. A
 * flush runs when the write buffer reaches the configured buffer size and, because each handled
 * flush message schedules the next one, once per flush interval. The constructor opens the stream,
 * starts the thread, schedules the first flush and posts an expired-folder cleanup after 15
 * seconds.
 */
package com.tencent.wetoken.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.wetoken.log.tracer.LogBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;

public class AsyncLogAppender extends com.tencent.wetoken.log.tracer.Tracer implements Handler.Callback {
	private volatile LogBuffer bufferA;
	private volatile LogBuffer bufferB;
	private volatile LogBuffer writeBuffer;
	private volatile LogBuffer flushBuffer;

	private char[] charBuffer;

	private HandlerThread thread;

	private Handler handler;

	private File logFile;
	private FileOutputStream fileStream;

	private LogFileManager config;
	private volatile boolean writing = false;

	public AsyncLogAppender(int minLevel, boolean includeThreadInfo, com.tencent.wetoken.log.tracer.TraceFormat lineFormatter, LogFileManager config) {
		super(minLevel, includeThreadInfo, lineFormatter);
		setConfig(config);
		bufferA = new LogBuffer();
		bufferB = new LogBuffer();
		writeBuffer = bufferA;
		flushBuffer = bufferB;
		// Scratch space handed to LogBuffer.writeTo, sized to the configured buffer size.
		charBuffer = new char[config.getBufferSize()];

		// logFile is still null here, so openLogStream opens a stream whenever the manager
		// resolves a non-null file.
		openLogStream();

		thread = new HandlerThread(config.getPrefix());

		if (thread != null)
			thread.start();

		if (thread.isAlive()) {
			handler = new Handler(thread.getLooper(), this);
		}

		// The handler is created only when the thread is alive, and this line needs it to exist.
		scheduleNextFlush();
		// 删除历史log
		handler.postDelayed(new FlushTask(this), 15000);
	}

	public AsyncLogAppender(LogFileManager config) {
		this(16, true, com.tencent.wetoken.log.tracer.TraceFormat.DEFAULT, config);
	}

	public void scheduleFlush() {
		// Dropping the pending message also drops the timed flush, so a forced flush replaces it
		// and the timer restarts after handleMessage runs.
		if (handler.hasMessages(1024))
			handler.removeMessages(1024);

		handler.sendEmptyMessage(1024);
	}

	@Override
	protected void doTrace(int logLevel, Thread thread, long when, String tag,
					 String message, Throwable tr) {
		String formatted = getFormatter().formatTrace(logLevel, thread, when, tag, message, tr);
		writeLine(formatted);
	}

	protected void writeLine(String line) {
		// Under the swap's lock, so a line goes to a buffer before it is swapped out, never after.
		synchronized (this) {
			writeBuffer.append(line);
		}
		// The length is read outside the lock; reaching the buffer size triggers an immediate
		// flush instead of waiting for the interval.
		if (writeBuffer.length() >= getConfig().getBufferSize()) {
			scheduleFlush();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1024:
				flushToFile();
				scheduleNextFlush();
				break;
		}
		return true;
	}

	private void scheduleNextFlush() {
		handler.sendEmptyMessageDelayed(1024, getConfig().getFlushInterval());
	}

	private void flushToFile() {
		// Flushes run only on the handler thread; the writing flag skips a flush that starts while
		// another is in progress.
		if (Thread.currentThread() == thread) {
			if (writing) return;
			writing = true;

			FileLock lock = null;
			// Swapping first lets new lines land in the other buffer while this one drains to
			// disk.
			swapBuffers();
			try {
				FileOutputStream stream = openLogStream();
				if (stream != null) {
					lock = stream.getChannel().lock();
					OutputStreamWriter w = new OutputStreamWriter(stream);
					if (w != null) {
						flushBuffer.writeTo(w, charBuffer);
					}
				}
			} catch (Exception ex) {
			} finally {
				if (lock != null)
					try {
						lock.release();
					} catch (Exception ex) {
					}

				// Cleared in finally, so lines from a failed write are dropped rather than
				// retried.
				flushBuffer.clear();
			}
			writing = false;
		}
	}

	private FileOutputStream openLogStream() {
		File currentFile = getConfig().currentLogFile();

		// Reopens when the tracked file has vanished or is unwritable, or when the manager now
		// resolves a different file, such as a new day's folder or the next numbered file after
		// rollover.
		if ((logFile != null && (!logFile.exists() || !logFile.canWrite())) || (currentFile != null && !currentFile.equals(logFile))) {
			logFile = currentFile;
			closeStream();
			try {
				// Opened in append mode, so existing content in the file is kept.
				fileStream = new FileOutputStream(logFile, true);
			} catch (IOException exception) {
				return null;
			}
		}
		return fileStream;
	}

	private void closeStream() {
		try {
			if (fileStream != null) {
				fileStream.flush();
				fileStream.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void swapBuffers() {
		synchronized (this) {
			// Whichever buffer is taking writes becomes the flush buffer: with writeBuffer at
			// bufferA, writes move to bufferB and bufferA is drained.
			if (writeBuffer == bufferA) {
				writeBuffer = bufferB;
				flushBuffer = bufferA;
			} else {
				writeBuffer = bufferA;
				flushBuffer = bufferB;
			}
		}
	}

	public LogFileManager getConfig() {
		return config;
	}

	public void setConfig(LogFileManager config) {
		this.config = config;
	}
}
