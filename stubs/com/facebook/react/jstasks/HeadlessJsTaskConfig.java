/*
 * Stand-in for React Native's HeadlessJsTaskConfig: the JavaScript task that a headless service
 * runs. The time-out and the leave to run in the foreground concern the real JavaScript runtime,
 * which is not here.
 */
package com.facebook.react.jstasks;

import com.facebook.react.bridge.WritableMap;

public class HeadlessJsTaskConfig {
    private final String taskKey;
    private final WritableMap data;

    public HeadlessJsTaskConfig(String taskKey, WritableMap data, long timeout, boolean allowedInForeground) {
        this.taskKey = taskKey;
        this.data = data;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public WritableMap getData() {
        return data;
    }
}
