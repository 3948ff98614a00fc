/*
 * Creates a message thread on the server and mirrors it locally. The event's basic data, plus the
 * event id, topic, text and recipient id, is posted with the global access token. The "thread" in
 * the answer's content goes to ApiLoadMessagesThreadTask.saveThread, whose return value is the
 * result.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;
import java.io.IOException;

/**
 * Starts a message thread with an attendee (URL_MESSAGE_CREATE); the result is the
 * new thread, stored with its first message.
 */
public class ApiMessageCreateTask extends ApiTask {
    private final AppEvent appEvent;
    private final String topic;
    private final String message;
    private final Attendee recipient;

    public ApiMessageCreateTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String topic, String message, Attendee recipient) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.topic = topic;
        this.message = message;
        this.recipient = recipient;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_CREATE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> parameters = valrerenContext.getBasicData(appEvent);
        // app_event_id is added by name after getBasicData(appEvent), so the server gets the event
        // id under this key whatever the basic data carries.
        parameters.add(new BasicNameValuePair("app_event_id", appEvent.id));
        parameters.add(new BasicNameValuePair("topic", topic));
        parameters.add(new BasicNameValuePair("message", message));
        // Only the recipient's id is sent, not the rest of the Attendee.
        parameters.add(new BasicNameValuePair("recipient", recipient.id));
        String body = token.postResource(client, token, ApiConst.URL_MESSAGE_CREATE, parameters);
        // The content must be a JSON object, or getAsJsonObject throws IllegalStateException; a
        // missing "thread" member reaches saveThread as null.
        return ApiLoadMessagesThreadTask.saveThread(getContent(body).getAsJsonObject().get("thread"));
    }
}
