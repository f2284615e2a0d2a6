/* Stand-in for React Native's WritableArray: an array that native code hands to JavaScript. */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushMap(ReadableMap value);
}
