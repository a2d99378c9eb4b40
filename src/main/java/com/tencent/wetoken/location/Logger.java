/*
 * Static logging facade: each call may prefix the message with the calling source location, echoes
 * it to Android's log under one fixed tag when debug output is on, and always hands it to the
 * shared LogSettings writer. Both switches are read from LogSettings on every call.
 */
package com.tencent.wetoken.location;

import android.util.Log;

import com.tencent.wetoken.log.settings.LogSettings;

public class Logger {
    private Logger(){
    }

    /**
     * Reads stack frame 2, since frame 0 is this method and frame 1 is debug, info or error;
     * through logError, frame 2 is logError itself. Yields e.g. "[Main.java:42|run()] ", or an
     * empty string on a short stack.
     */
    private static String callerLocation() {
        String location = "";
        final Throwable t = new Throwable();
        final StackTraceElement[] elements = t.getStackTrace();
        if (elements.length > 2) {
            final StackTraceElement caller = elements[2];
            location = "[" + caller.getFileName() + ":" + caller.getLineNumber() + "|";
            location += caller.getMethodName() + "()] ";
        }
        return location;
    }

    public static void debug(String message){
        if(isLocationEnabled()){
            message = callerLocation() + message;
        }
        if(isDebugEnabled()){
            Log.d("passuLog",message);
        }
        write(Log.VERBOSE, "passuLog",message);
    }

    public static void info(String message){
        if(isLocationEnabled()){
            message = callerLocation() + message;
        }
        if(isDebugEnabled()){
            Log.i("passuLog",message);
        }
        write(Log.INFO, "passuLog",message);
    }

    public static void error(String message){
        if(isLocationEnabled()){
            message = callerLocation() + message;
        }
        if(isDebugEnabled()){
            Log.e("passuLog",message);
        }
        write(16, "passuLog",message);
    }

    public static void logError(String message){
        error(message);
    }

    public static boolean isDebugEnabled(){
        return LogSettings.getInstance().isDebugEnabled();
    }

    public static boolean isLocationEnabled(){
        return LogSettings.getInstance().isLocationEnabled();
    }

    private static void write(int level, String tag, String message) {
        LogSettings.getInstance().write(level, tag, message, null);
    }

}
