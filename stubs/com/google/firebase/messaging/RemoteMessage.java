package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase Messaging's message: it reads the sender and the notification part from
 * the extras of the intent that delivered the message ("from", "gcm.notification.title",
 * "gcm.notification.body", "gcm.notification.icon").
 */
public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public String getFrom() {
        return data.getString("from");
    }

    /**
     * Null when the message has no notification part.
     */
    public Notification getNotification() {
        for (String key : data.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification();
            }
        }
        return null;
    }

    public class Notification {
        public String getTitle() {
            return data.getString(NOTIFICATION_PREFIX + "title");
        }

        public String getBody() {
            return data.getString(NOTIFICATION_PREFIX + "body");
        }

        public String getIcon() {
            return data.getString(NOTIFICATION_PREFIX + "icon");
        }
    }
}
