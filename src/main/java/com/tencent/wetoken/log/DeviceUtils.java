/*
 * Static helpers for device and app details, opening URLs, dp conversion, bitmap loading and
 * scaling, and MD5 hex hashing. getMacAddress and getDeviceIdHash pass the identifier through md5
 * before returning it, while getImei returns it unhashed. Most failures are swallowed and turned
 * into null or an empty string.
 */
package com.tencent.wetoken.log;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class DeviceUtils {
    /**
     * Lower-case digits indexed by nibble value 0 to 15.
     */
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7",
        "8", "9", "a", "b", "c", "d", "e", "f" };

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static void openUrl(Context context, String url) {
        try {
            // Any failure, for example no activity handling the URI, is printed and ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: density 2.0
        // and 10.3 dp give 20.6 + 0.5 = 21.1, so 21.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * 加载资源内的bitmap
     *
     * @param context
     * @param resId
     * @return
     */
    public static final Bitmap loadBitmapResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 获取操作系统的版本号,如： 1.6
     *
     * @return os.version 操作系统版本号
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing permission, leaves imei null, and the caller then
            // gets an empty string.
            imei = tm.getDeviceId();
        } catch (Exception ex) {
        }
        if (imei == null)
            return "";
        return imei;
    }

    /**
     * 获取应用版本名:versionName
     *
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            // Unlike getImei, a failure here returns null rather than an empty string.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
        }
        return version;
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception ex) {
        }
        // An unreadable address gives null; otherwise the caller gets the 32-character MD5 hex of
        // it.
        if (macAddress == null)
            return null;
        return md5(macAddress);
    }

    public static Bitmap decodeBitmapSafe(Resources resources, int resId) {
        Bitmap tempBmp = null;
        try {
            tempBmp = BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
            tempBmp = null;
        }
        return tempBmp;
    }

    /**
     * 将图片按比例调整为指定大小
     *
     * @param targetWidth 指定width. 依据targetWidth 和原来的宽度计算出height
     *
     */
    public static Bitmap scaleBitmap(Resources resources, int resId, int targetWidth) {
        Bitmap bitmap = decodeBitmapSafe(resources, resId);
        if (null == bitmap)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 用需要的缩放值
        float scale = targetWidth * 1.0f / width;

        // 创建操作图片sapi用的matrix对象
        Matrix matrix = new Matrix();

        // 缩放图片动作
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                    true);
            // The source is freed once a scaled copy exists; at scale 1 createBitmap hands back
            // the source itself, which is kept.
            if (resizedBitmap != bitmap)
                bitmap.recycle();
            // A result that has already been recycled is reported as null.
            if (null != resizedBitmap && resizedBitmap.isRecycled())
                resizedBitmap = null;
        } catch (OutOfMemoryError e) {
            resizedBitmap = null;
        } catch (Exception e) {
            resizedBitmap = null;
        }
        return resizedBitmap;
    }

    public static String md5(String string) {
        String md5 = null;
        try {
            // A null argument throws inside the try, so the method returns null.
            md5 = new String(string);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // input.
            md5 = toHex(messageDigest.digest(md5.getBytes()));
        } catch (Exception ex) {
        }
        return md5;
    }

    public static String toHex(byte[] bytes) {

        StringBuffer sb = new StringBuffer();
        // Each byte adds two characters, so a 16-byte MD5 digest becomes 32 hex characters.
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {
        int n = b;
        // Maps a signed byte onto 0 to 255: -1 becomes 255, giving "ff".
        if (n < 0) {
            n = 256 + n;
        }
        // d1 is the high nibble and d2 the low one: 171 gives 10 and 11, so "ab".
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * MD5 of the telephony device id, or null when it cannot be read.
     *
     * @param context
     *            Android Context
     */
    public static String getDeviceIdHash(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception ex) {

        }
        if (deviceId == null) {
            return null;
        }

        // Like getMacAddress, returns the MD5 hex and never the raw identifier.
        return md5(deviceId);
    }
}
