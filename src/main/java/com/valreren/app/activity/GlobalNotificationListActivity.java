package com.valreren.app.activity;

import com.valreren.app.model.AppEvent;

/**
 * Screen of the "global_notifications" section: the notifications of the app, not of an event.
 */
public class GlobalNotificationListActivity extends NotificationListActivity {

    @Override
    protected AppEvent getAppEvent() {
        return null;
    }
}
