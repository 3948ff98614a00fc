/*
 * Asks the server how many comments of one event are unread, sending the last check time when
 * there is one, then keeps the count in the context, posts it on the bus and returns it. The
 * context is set before the post, so bus listeners that read the context see the same value.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.NewCommentsEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.List;

/**
 * Counts the comments of an event not read since the last check (URL_COMMENT_NB_UNREAD, lastCheck
 * in seconds); the count is stored in the context and announced with a NewCommentsEvent.
 */
public class ApiCommentsCheckUnreadTask extends ApiTask {
    private final AppEvent appEvent;
    /**
     * Null means no last_check parameter is sent at all; otherwise it goes as its decimal string.
     */
    private final Long lastCheck;

    public ApiCommentsCheckUnreadTask(AppEvent appEvent, Long lastCheck, ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.lastCheck = lastCheck;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_CHECK_UNREAD;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> parameters = valrerenContext.getBasicData(appEvent);
        if (lastCheck != null) {
            parameters.add(new BasicNameValuePair("last_check", String.valueOf(lastCheck)));
        }
        // appEvent.id is dereferenced here, so appEvent must be non-null even though lastCheck may
        // be null.
        String path = String.format(ApiConst.URL_COMMENT_NB_UNREAD, Uri.encode(appEvent.id));
        // The content must be an object with an integer "nb_unread"; a missing key makes get
        // return null and the call fails.
        int nbUnread = getContent(token.getResource(client, token, path, parameters)).getAsJsonObject().get("nb_unread").getAsInt();
        valrerenContext.setNbUnreadComments(nbUnread);
        ValrerenApplication.bus.post(new NewCommentsEvent(nbUnread));
        return nbUnread;
    }
}
