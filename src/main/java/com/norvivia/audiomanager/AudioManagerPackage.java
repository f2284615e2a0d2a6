/*
 * When the React host builds its native modules, it calls createNativeModules with its context.
 * That call returns an immutable one-element list holding a fresh AudioManagerModule bound to that
 * context.
 */
package com.norvivia.audiomanager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Hands the React host the {@link AudioManagerModule}.
 */
public class AudioManagerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new AudioManagerModule(reactContext));
    }
}
