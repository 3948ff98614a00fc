/*
 * Fetches one event by its remote id and converts the answer's "event" object into an AppEvent.
 * The static parseEvent is also used by ApiCheckRedeemEventTask, so both tasks read the same
 * answer shape. Nothing is written to storage or posted on the bus.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.data.Event;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;

/**
 * Reads one event from the server without storing it (GET URL_EVENT_INFO, answer
 * {"status":{"code":200},"content":{"event":{...}}}). The result is the AppEvent.
 */
public class ApiEventInfoTask extends ApiTask {
    private final String remoteId;

    public ApiEventInfoTask(ApiTaskListener apiTaskListener, String remoteId) {
        super(apiTaskListener);
        this.remoteId = remoteId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_EVENT_INFO;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // The remote id is URI-encoded, and getBasicData receives null since no AppEvent exists
        // yet.
        String body = token.getResource(client, token, String.format(ApiConst.URL_EVENT_INFO, Uri.encode(remoteId)), valrerenContext.getBasicData(null));
        return parseEvent(getContent(body));
    }

    /**
     * The AppEvent of a content {"event": {...}} (keys of parser.gson.data.Event, dates in
     * seconds).
     */
    static AppEvent parseEvent(JsonElement content) {
        AppEvent appEvent = new AppEvent();
        // The content must be an object; Gson maps its "event" member onto Event and
        // AppEvent.parse fills the new AppEvent from it, so a missing "event" key hands null to
        // parse.
        appEvent.parse(new Gson().fromJson(content.getAsJsonObject().get("event"), Event.class));
        return appEvent;
    }
}
