/*
 * Fetches the notifications of one event, or the app-wide ones when the event is null, turns each
 * JSON item into a Notification, saves the batch through the notification manager and posts the
 * unread count on the application bus. The count is read after the save, so it includes what this
 * call just stored. The saved list is also the result.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.SynCheckNotificationEvent;
import com.valreren.app.manager.NotificationManager;
import com.valreren.app.model.Notification;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the notifications of an event, or the global ones (URL_NOTIFICATION_CHECK /
 * URL_GLOBAL_NOTIFICATION_CHECK when there is no event) and stores them; a SynCheckNotificationEvent
 * gives the number not read.
 */
public class ApiCheckNotificationsTask extends ApiTask {
    /**
     * May be null; null selects the global path, the basic data for no event and an unread count
     * keyed by a null id.
     */
    private final AppEvent appEvent;

    public ApiCheckNotificationsTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_CHECK_NOTIFICATION;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // Only the event path takes an argument, and the event id is URI-encoded so it stays one
        // path segment.
        String path = appEvent != null ? String.format(ApiConst.URL_NOTIFICATION_CHECK, Uri.encode(appEvent.id)) : ApiConst.URL_GLOBAL_NOTIFICATION_CHECK;
        JsonElement content = getContent(token.getResource(client, token, path, valrerenContext.getBasicData(appEvent)));
        List<Notification> notifications = new ArrayList<>();
        // Gson reading into a raw ArrayList turns each JSON object into a LinkedTreeMap, which is
        // what the cast below relies on; an empty array saves an empty list and still posts the
        // count.
        for (Object item : new Gson().fromJson(content, ArrayList.class)) {
            Notification notification = new Notification();
            notification.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) item, appEvent);
            notifications.add(notification);
        }
        NotificationManager manager = valrerenContext.getNotificationManager();
        manager.saveNotifications(notifications);
        ValrerenApplication.bus.post(new SynCheckNotificationEvent(manager.getNbNotRead(appEvent != null ? appEvent.id : null)));
        return notifications;
    }
}
