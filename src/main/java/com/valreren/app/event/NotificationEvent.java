package com.valreren.app.event;

import com.valreren.app.service.Notification;

/**
 * A push notification arrived while the app is open.
 */
public class NotificationEvent {

    private final Notification notification;

    public NotificationEvent(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
