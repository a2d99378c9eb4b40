/*
 * Orders log files by the integer before the first dot in their names, so 2.log sorts before
 * 10.log, where plain name order would put 10.log first.
 */
package com.tencent.wetoken.log;

import java.io.File;
import java.util.Comparator;

class LogFileComparator implements Comparator {
    final LogFileManager owner;

    LogFileComparator(LogFileManager logfilemanager) {
        owner = logfilemanager;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareFiles((File) obj, (File) obj1);
    }

    public int compareFiles(File file, File file1) {
        return LogFileManager.parseFileIndex(file) - LogFileManager.parseFileIndex(file1);
    }
}
