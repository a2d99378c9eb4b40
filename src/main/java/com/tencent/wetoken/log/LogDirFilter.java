/*
 * Accepts only directories whose names parse as a yyyy-MM-dd date with a positive time, which
 * matches the day folders LogFileManager creates.
 */
package com.tencent.wetoken.log;

import java.io.File;
import java.io.FileFilter;

final class LogDirFilter implements FileFilter {
    @Override
    public boolean accept(File f) {
        if (f.isDirectory() && LogFileManager.parseFileDate(f) > 0)
            return true;
        return false;
    }
}
