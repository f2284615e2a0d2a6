/*
 * Adapts a Bundle of string pairs from an incoming push message's data to the
 * NotificationAttributes interface. Each getter reads one fixed key, so a missing key yields null,
 * and the channel is derived from the "type" key through NotificationHandler's mapping. toBundle
 * returns a copy, so callers can add extras without changing the wrapped bundle.
 */
package com.norvivia.firebasemessaging;

import android.content.Context;
import android.os.Bundle;

import com.norvivia.notifications.NotificationAttributes;
import com.norvivia.notifications.NotificationHandler;

public class FCMMessagingNotificationAttributes implements NotificationAttributes {
    /**
     * Holds the caller's bundle by reference, so later changes to it show through the getters.
     */
    private Bundle bundle;

    public FCMMessagingNotificationAttributes(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String computeTitle(Context context) {
        // Ignores the context; a null title makes sendNotification fall back to the app label.
        return bundle.getString("title");
    }

    @Override
    public String getActions() {
        return bundle.getString("actions");
    }

    @Override
    public String getChannelId() {
        // For example, type "alarm" gives the alarm channel and a missing type gives the other
        // channel.
        return NotificationHandler.getChannelIdFromNotificationType(bundle.getString("type"));
    }

    @Override
    public String getContentAvailable() {
        return bundle.getString("contentAvailable");
    }

    @Override
    public String getId() {
        return bundle.getString("id");
    }

    @Override
    public String getMessage() {
        return bundle.getString("message");
    }

    @Override
    public String getMuteNotification() {
        return bundle.getString("muteNotification");
    }

    @Override
    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    @Override
    public String toString() {
        return "FCMMessagingNotificationAttributes{" +
                "bundle=" + bundle.toString() +
                '}';
    }
}
