/*
 * Accepts files whose names end with the manager's suffix and begin with an integer before the
 * first dot, such as 3.log, so other files in a day folder are ignored.
 */
package com.tencent.wetoken.log;

import java.io.File;
import java.io.FileFilter;

class LogFileFilter implements FileFilter {
    final LogFileManager owner;

    LogFileFilter(LogFileManager logfilemanager) {
        owner = logfilemanager;
    }

    @Override
    public boolean accept(File f) {
        if (f.getName().endsWith(owner.getSuffix()) && LogFileManager.parseFileIndex(f) != -1)
            return true;
        return false;
    }
}
