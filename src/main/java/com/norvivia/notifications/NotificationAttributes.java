/*
 * Read-only view of one notification that NotificationHandler uses to build, post or forward it.
 * Ids and flags are strings, and toBundle supplies the extras sent with taps and broadcasts.
 */
package com.norvivia.notifications;

import android.content.Context;
import android.os.Bundle;

public interface NotificationAttributes {
    String computeTitle(Context context);
    String getActions();
    String getChannelId();
    String getContentAvailable();
    String getId();
    String getMessage();
    String getMuteNotification();
    Bundle toBundle();
}
