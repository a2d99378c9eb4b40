/*
 * Decides where log lines go: one folder per day under baseDir, holding numbered files 1, 2, 3 and
 * so on with the configured suffix. currentLogFile resolves today's folder and picks its
 * highest-numbered file. Once that file exceeds maxFileSize it moves to the next number, and it
 * deletes the lowest-numbered files beyond maxFileCount. deleteExpired removes whole day folders
 * older than maxAge. The filter and comparator it builds keep a reference back to this instance.
 */
package com.tencent.wetoken.log;

import com.tencent.wetoken.log.tracer.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class LogFileManager {
	/**
	 * Every default below is replaced by the constructor, which takes a value for each field.
	 */
	private String prefix = "Tracer.File";
	private int maxFileSize = Integer.MAX_VALUE;
	private int maxFileCount = Integer.MAX_VALUE;
	private int bufferSize = 4096;
	private long flushInterval = 10000L;
	private int retentionDays = 10;
	private String suffix = ".log";
	private long maxAge = Long.MAX_VALUE;

	private FileFilter fileFilter;
	private Comparator fileComparator;
	private File baseDir;

	public LogFileManager(File baseDir, int maxFileCount, int maxFileSize, int bufferSize, String prefix, long flushInterval, int retentionDays, String suffix, long maxAge) {
		fileFilter = new LogFileFilter(this);
		fileComparator = new LogFileComparator(this);
		setBaseDir(baseDir);
		setMaxFileCount(maxFileCount);
		setMaxFileSize(maxFileSize);
		setBufferSize(bufferSize);
		setPrefix(prefix);
		setFlushInterval(flushInterval);
		setRetentionDays(retentionDays);
		setSuffix(suffix);
		setMaxAge(maxAge);
	}

	public File currentLogFile() {
		return fileForTime(System.currentTimeMillis());
	}

	private File fileForTime(long time) {
		return resolveLogFile(dateDir(time));
	}

	public File dateDir(long time) {
		// The folder name uses the default time zone, and mkdirs on each call means today's folder
		// exists even before any file is written.
		File dateDir = new File(getBaseDir(), new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(time)));
		dateDir.mkdirs();
		return dateDir;
	}

	private File resolveLogFile(File dateDir) {
		File resultFile = null;
		File[] logFiles = listLogFiles(dateDir);

		if (logFiles == null || logFiles.length == 0) {
			// An empty or unlistable folder starts at 1 plus the suffix, for example 1.log; the
			// file itself is not created here.
			resultFile = new File(dateDir, "1" + getSuffix());
		} else {
			sortFiles(logFiles);
			resultFile = logFiles[logFiles.length - 1];

			// 超过文件数量
			int archiveNum = logFiles.length - getMaxFileCount();

			// The check is strictly greater, so a file exactly at maxFileSize is still written to.
			if ((int) resultFile.length() > getMaxFileSize()) {
				int fileIndex = parseFileIndex(resultFile);
				resultFile = new File(dateDir, (fileIndex + 1) + getSuffix());
				archiveNum++;
			}

			// The array is sorted ascending, so deleting from index 0 removes the lowest-numbered
			// files; a count of zero or less deletes nothing.
			for (int i = 0; i < archiveNum; i++) {
				File archivedFile = logFiles[i];
				archivedFile.delete();
			}
		}

		return resultFile;
	}

	public File[] listLogFiles(File dir) {
		return dir.listFiles(fileFilter);
	}

	public void deleteExpired() {
		// 删除日期过期的目录
		if (getBaseDir() != null) {
			File[] dateDirs = getBaseDir().listFiles(DIR_FILTER);
			if (dateDirs != null) {
				for (File dateDir : dateDirs) {
					long time = parseFileDate(dateDir);
					long now = System.currentTimeMillis();
					// Age is measured from local midnight at the start of the folder's date, in
					// milliseconds, and compared against maxAge.
					long age = now - time;
					if (age > getMaxAge()) {
						FileUtil.delete(dateDir);
					}
				}
			}
		}
	}

	private static FileFilter DIR_FILTER = new LogDirFilter();

	public File[] sortFiles(File[] files) {
		Arrays.sort(files, fileComparator);
		return files;
	}

	static int parseFileIndex(File file) {
		int result = -1;
		try {
			String name = file.getName();
			// A name without a dot makes substring throw, and a non-numeric part makes parseInt
			// throw; both give -1. "12.log" gives 12.
			String numName = name.substring(0, name.indexOf('.'));
			result = Integer.parseInt(numName);
		} catch (Exception ex) {
		}
		return result;
	}

	public static long parseFileDate(File f) {
		long time = -1;
		try {
			String dateStr = f.getName();
			// Any parse failure leaves -1, which LogDirFilter rejects.
			time = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr).getTime();
		} catch (Exception ex) {
		}
		return time;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public int getMaxFileCount() {
		return maxFileCount;
	}

	public void setMaxFileCount(int maxFileCount) {
		this.maxFileCount = maxFileCount;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public long getFlushInterval() {
		return flushInterval;
	}

	public void setFlushInterval(long flushInterval) {
		this.flushInterval = flushInterval;
	}

	public File getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	public int getRetentionDays() {
		return retentionDays;
	}

	public void setRetentionDays(int retentionDays) {
		this.retentionDays = retentionDays;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public long getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(long maxAge) {
		this.maxAge = maxAge;
	}
}
