/*
 * Stand-in for React Native's WritableNativeMap. The real one keeps its entries in the bridge's
 * native code, which runs on Android only; this one keeps them in Java, as JavaScript would see
 * them: numbers as Double, maps and arrays nested.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    final Map<String, Object> entries = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        entries.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        entries.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            map.put(entry.getKey(), Arguments.toPlainValue(entry.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
