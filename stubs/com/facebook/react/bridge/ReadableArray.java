/* Stand-in for React Native's ReadableArray: an array that JavaScript hands to native code. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    ArrayList<Object> toArrayList();
}
