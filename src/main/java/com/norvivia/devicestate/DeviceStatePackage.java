/*
 * When the React host builds its native modules, it calls createNativeModules with its context.
 * That call returns an immutable one-element list holding a fresh DeviceStateModule bound to that
 * context.
 */
package com.norvivia.devicestate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Hands the React host the {@link DeviceStateModule}.
 */
public class DeviceStatePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new DeviceStateModule(reactContext));
    }
}
