package com.valreren.app.service;

import android.content.Intent;

/**
 * Push notification payload, carried in the extras of the Intents that open the app. A message
 * notification (type "message") opens the messages; a plain one (type "notification") opens the
 * notification list of its event, or the global list without event.
 */
public class Notification {

    private static final String EXTRA_APP_ID = "com.valreren.app.service.Notification.APP_ID";
    private static final String EXTRA_EVENT_ID = "com.valreren.app.service.Notification.EVENT_ID";
    private static final String EXTRA_MESSAGE = "com.valreren.app.service.Notification.MESSAGE";
    private static final String EXTRA_TYPE = "com.valreren.app.service.Notification.TYPE";

    private static final String TYPE_MESSAGE = "message";
    private static final String TYPE_NOTIFICATION = "notification";

    private static final int ITEM_TYPE_MESSAGE = 1;
    private static final int ITEM_TYPE_NOTIFICATION = 2;

    public String appId;
    public String eventId;
    public String message;
    public String type;

    /**
     * The notification carried by an Intent; isEmpty() when it carries none.
     */
    public static Notification getNotificationFromIntent(Intent intent) {
        Notification notification = new Notification();
        notification.appId = intent.getStringExtra(EXTRA_APP_ID);
        notification.eventId = intent.getStringExtra(EXTRA_EVENT_ID);
        notification.message = intent.getStringExtra(EXTRA_MESSAGE);
        notification.type = intent.getStringExtra(EXTRA_TYPE);
        return notification;
    }

    public static void removeExtras(Intent intent) {
        intent.removeExtra(EXTRA_APP_ID);
        intent.removeExtra(EXTRA_EVENT_ID);
        intent.removeExtra(EXTRA_MESSAGE);
        intent.removeExtra(EXTRA_TYPE);
    }

    public boolean isEmpty() {
        return appId == null && eventId == null && message == null && type == null;
    }

    public boolean hasValidType() {
        return getItemType() != 0;
    }

    /**
     * Puts this notification into the extras of an Intent.
     */
    public void populateIntent(Intent intent) {
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TYPE, type);
    }

    /**
     * 1 = message, 2 = notification, 0 = unknown type.
     */
    public int getItemType() {
        if (TYPE_MESSAGE.equals(type)) {
            return ITEM_TYPE_MESSAGE;
        }
        if (TYPE_NOTIFICATION.equals(type)) {
            return ITEM_TYPE_NOTIFICATION;
        }
        return 0;
    }
}
