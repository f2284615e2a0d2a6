/* Stand-in for React Native's NativeModule: a native object whose methods JavaScript calls. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();
}
