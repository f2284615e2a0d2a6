/*
 * Fixed-content notification attributes built from only a title and a message: no actions, the
 * other channel, no background fetch, and never muted. Every instance reports the same constant
 * id, so a newer one posted through sendNotification replaces the one before. toBundle is empty,
 * so a tap carries only the extras that sendNotification adds.
 */
package com.norvivia.notifications;

import android.content.Context;
import android.os.Bundle;

public class GenericTitleMessageNotificationAttributes implements NotificationAttributes {
    private final String title;
    private final String message;

    public GenericTitleMessageNotificationAttributes(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public String computeTitle(Context context) {
        return title;
    }

    @Override
    public String getActions() {
        // Returns an empty string rather than null; sendNotification skips action parsing for
        // either.
        return "";
    }

    @Override
    public String getChannelId() {
        return NotificationHandlerConstants.OTHER_NOTIFICATION;
    }

    @Override
    public String getContentAvailable() {
        return "false";
    }

    @Override
    public String getId() {
        return String.valueOf(1797824621);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getMuteNotification() {
        return "false";
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }
}
