package com.norvivia;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * Empty Flipper hook; Flipper is not loaded here.
 */
public class ReactNativeFlipper {
    /**
     * Takes both arguments but does nothing, so any call has no effect.
     */
    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
        // Intentionally empty: Flipper is not initialized.
    }
}
