/* Stand-in for React Native's WritableNativeArray, kept in Java like WritableNativeMap. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds pushed strings and maps in a Java list, in push order.
 */
public class WritableNativeArray implements WritableArray {
    final List<Object> items = new ArrayList<>();

    @Override
    public void pushString(String value) {
        items.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        items.add(value);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object item : items) {
            list.add(Arguments.toPlainValue(item));
        }
        return list;
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
