/*
 * Gives the React host its timezone native module: createNativeModules builds one new
 * TimezoneHandlerModule on the given context and returns it as the only entry.
 */
package com.norvivia.timezonehandler;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Hands the React host the {@link TimezoneHandlerModule}.
 */
public class TimezoneHandlerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new TimezoneHandlerModule(reactContext));
    }
}
