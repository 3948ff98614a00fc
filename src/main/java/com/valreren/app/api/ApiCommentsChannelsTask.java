/*
 * Requests the comment channels of one event with the basic data of no event and returns the
 * content as a JsonArray, without storing or posting anything.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;

/**
 * Lists the comment channels (threads) of an event (URL_COMMENT_CHANNELS); the result is
 * the JsonArray of the threads, each {"id", "title"}.
 */
public class ApiCommentsChannelsTask extends ApiTask {
    private final String appEventId;

    public ApiCommentsChannelsTask(ApiTaskListener apiTaskListener, String appEventId) {
        super(apiTaskListener);
        this.appEventId = appEventId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_COMMENT_CHANNELS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // The event id is URI-encoded before it is put into the path.
        String path = String.format(ApiConst.URL_COMMENT_CHANNELS, Uri.encode(appEventId));
        // getAsJsonArray throws when the content is not an array, so object or null content fails
        // the task instead of returning.
        return getContent(token.getResource(client, token, path, valrerenContext.getBasicData(null))).getAsJsonArray();
    }
}
