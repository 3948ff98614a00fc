/*
 * Lists the notifications the notification manager holds for the current event and keeps them in
 * step with the server. Each resume shows the stored ones at once and asks apiTaskFragment to
 * check for new ones. The SynCheckNotificationEvent that follows redraws the list through
 * checkListener, which is subscribed only between onResume and onPause.
 */
package com.valreren.app.activity;

import android.view.View;
import android.widget.AdapterView;

import com.squareup.otto.Subscribe;
import com.valreren.app.activity.base.ValrerenSectionListActivity;
import com.valreren.app.event.SynCheckNotificationEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;

/**
 * Screen of the "notifications" section: the event's notifications, the unread ones in bold; a
 * tap marks one read. Each resume checks the server for new ones.
 */
public class NotificationListActivity extends ValrerenSectionListActivity {

    private final Object checkListener = new Object() {
        @Subscribe
        public void onSynCheckNotificationEvent(SynCheckNotificationEvent event) {
            showNotifications();
        }
    };

    /**
     * The event whose notifications are shown; null for the global ones.
     */
    protected AppEvent getAppEvent() {
        return valrerenContext.getCurrentAppEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before the check starts lets its completion event reach the listener.
        register(checkListener);
        showNotifications();
        apiTaskFragment.checkNotifications(getAppEvent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister(checkListener);
    }

    private void showNotifications() {
        // With no current event the id is null, which asks the manager for the global
        // notifications.
        showRows(valrerenContext.getNotificationManager().getNotifications(getAppEvent() != null ? getAppEvent().id : null));
    }

    @Override
    protected String getRowTitle(Object item) {
        return ((Notification) item).title;
    }

    @Override
    protected String getRowText(Object item) {
        return ((Notification) item).message;
    }

    @Override
    protected boolean isRowUnread(Object item) {
        return !valrerenContext.getNotificationManager().isRead((Notification) item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The redraw calls isRowUnread again, so the tapped row loses its bold.
        valrerenContext.getNotificationManager().markAsRead((Notification) adapter.getItem(position));
        adapter.notifyDataSetChanged();
    }
}
