/* Stand-in for the crash-report service's native helper: what it would report goes to the Android log. */
package io.invertase.firebase.crashlytics;

import android.util.Log;

public class ReactNativeFirebaseCrashlyticsNativeHelper {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void recordNativeException(Throwable throwable) {
        Log.i(TAG, "Recorded exception", throwable);
    }
}
