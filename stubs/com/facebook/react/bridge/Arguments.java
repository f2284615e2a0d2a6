/*
 * Stand-in for React Native's Arguments: builds the maps and arrays that cross the bridge and
 * converts them from and to Bundles as the bridge does (every number becomes a double).
 */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

/**
 * Creates Java-backed maps and arrays; toPlainValue unwraps nested ones to HashMap and ArrayList.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            map.entries.put(key, fromValue(bundle.get(key)));
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : readableMap.toHashMap().entrySet()) {
            Object value = entry.getValue();
            // Nested maps and arrays are dropped here; React Native keeps them as a Bundle or
            // list.
            if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value == null) {
                bundle.putString(entry.getKey(), null);
            }
        }
        return bundle;
    }

    private static Object fromValue(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : value;
    }

    static Object toPlainValue(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
