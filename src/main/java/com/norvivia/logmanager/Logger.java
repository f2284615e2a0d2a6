/*
 * Routes log calls to Android's Log, gates debug output, and, outside debug mode, also sends
 * errors to Crashlytics through the React Native Firebase helper. isDebug is the single switch. It
 * returns false here, so d calls print nothing and e calls both log and report.
 */
package com.norvivia.logmanager;

import android.util.Log;

import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsNativeHelper;

public class Logger {
    public static void d(String tag, String message) {
        if (isDebug()) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (isDebug()) {
            Log.d(tag, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        if (isDebug()) {
            Log.e(tag, message);
        } else {
            // Only the message text is passed to Crashlytics; the tag is not.
            ReactNativeFirebaseCrashlyticsNativeHelper.log(message);
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (isDebug()) {
            Log.e(tag, message, throwable);
        } else {
            // Records the throwable itself rather than the message.
            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(throwable);
            Log.e(tag, message, throwable);
        }
    }
    
    public static boolean isDebug() {
        return false;
    }
}
