/*
 * Stand-in for React Native's ReactContext. JavaScript is not here, so what it would receive is
 * written to the Android log under the tag "ReactNativeJS": each emitted event as its name and
 * payload. The context also holds the native modules, the host activity and its lifecycle
 * listeners.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    public static final String JS_TAG = "ReactNativeJS";

    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> Log.i(JS_TAG, "event " + eventName + " " + data);
        return jsInterface.cast(emitter);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostDestroy() {
        currentActivity = null;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }
}
