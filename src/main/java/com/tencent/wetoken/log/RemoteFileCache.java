/*
 * Downloads a file by URL into a "cache" folder on external storage once, and returns a file Uri
 * for it, reusing the stored copy on later calls. Returns null when the folder cannot be created
 * or the download yields no bytes. A failed write deletes the partial file and rethrows.
 */
package com.tencent.wetoken.log;

import android.net.Uri;
import android.os.Environment;

import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.net.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RemoteFileCache {
    private static File cacheDir;

    public static Uri cacheRemoteFile(String path) throws IOException {
        Logger.info("path" + path);
        // The extension of the last path segment, if it has one, is kept so the cached file has the same type.
        int dot = path.lastIndexOf(".");
        String cacheName = com.tencent.wetoken.log.cache.CacheNameUtil.fileName(path) + (dot > path.lastIndexOf("/") ? path.substring(dot) : "");
        //创建未缓存的文件保存路径
        cacheDir = new File(Environment.getExternalStorageDirectory(), "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        //判断文件目录是否缓存，已缓存则返回文件存放路径
        if (!cacheDir.exists()) {
            return null;
        }
        File cacheFile = new File(cacheDir, cacheName);
        Uri mUri;
        // The file's existence alone counts as a cache hit.
        if (cacheFile.exists()) {
            Logger.info("exists" + path + "name" + cacheName);
            mUri = Uri.fromFile(cacheFile);
        }
        //未缓存，则缓存图片，并返回存放路径
        else {
            Logger.info("fromnet" + path);
            byte[] bytes = HttpRequest.downloadBytes(path);
            if (bytes != null) {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    fos.write(bytes, 0, bytes.length);
                    fos.close();
                } catch (IOException e) {
                    // A partial file would be taken for a cache hit later.
                    fos.close();
                    cacheFile.delete();
                    throw e;
                }
                mUri = Uri.fromFile(cacheFile);
            } else {
                return null;
            }
        }
        return mUri;
    }
}
