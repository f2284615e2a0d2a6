package com.norvivia.alarmmanager;

/**
 * One preset of the snooze dialog: its label and its duration in milliseconds.
 */
public class SnoozeOption {
    private final String label;
    private final long value;

    public SnoozeOption(String label, long value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }
}
