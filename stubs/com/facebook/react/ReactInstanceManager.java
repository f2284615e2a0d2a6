/*
 * Stand-in for React Native's ReactInstanceManager. There is no JavaScript engine here: starting
 * the host creates the React context, then every native module of the app's packages, and calls
 * their initialize(), as the real host does before JavaScript runs.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final Context context;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    void onHostResume(Activity activity) {
        if (currentReactContext == null) {
            ReactApplicationContext reactContext = new ReactApplicationContext(context);
            for (ReactPackage reactPackage : packages) {
                reactContext.getNativeModules().addAll(reactPackage.createNativeModules(reactContext));
            }
            currentReactContext = reactContext;
            for (NativeModule module : reactContext.getNativeModules()) {
                module.initialize();
            }
        }
        currentReactContext.onHostResume(activity);
    }

    void onHostDestroy() {
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
    }
}
