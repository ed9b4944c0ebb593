/*
 * Wraps android.util.Log under one fixed tag and puts the caller's tag in brackets before the
 * message. Debug, verbose and info output appears only after init(true), while warnings and errors
 * are always written. startMethod and endMethod share one static timestamp, so endMethod appends
 * the milliseconds since the most recent startMethod call made anywhere.
 */
package com.quadania.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    /**
     * Defaults to false, so d, v, i and endMethod stay silent until init(true) is called.
     */
    private static boolean enableLog = false;
    private final static String TAG = "RTChatSDK";
    public static void init(boolean isOpen) {
        enableLog = isOpen;
    }

    public static void w(String tag, String str) {
        Log.w(TAG, formatOutput(tag, str));
    }

    public static void d(String tag, String str) {
        if (enableLog) {
            Log.d(TAG, formatOutput(tag, str));
        }
    }

    public static void v(String tag, String str) {
        if (enableLog) {
            Log.v(TAG, formatOutput(tag, str));
        }
    }

    public static void e(String tag, String str) {
        Log.e(TAG, formatOutput(tag, str));
    }

    public static void i(String tag, String str) {
        if (enableLog) {
            Log.i(TAG, formatOutput(tag, str));
        }
    }

    private static String formatOutput(String tag, String str) {
        // A null or empty tag leaves the message bare; tag "Net" with message "ok" gives
        // "[Net]\tok".
        return TextUtils.isEmpty(tag) ? str : "[" + tag + "]\t" + str;
    }


    /**
     * Shared by every caller, so overlapping timings overwrite each other's start time.
     */
    private static long time;

    public static void startMethod() {
        time = System.currentTimeMillis();
    }

    public static void endMethod(String tag, String str) {
        if (enableLog) {
            Log.d(TAG, formatOutput(tag, str + (System.currentTimeMillis() - time)));
        }
    }
}
