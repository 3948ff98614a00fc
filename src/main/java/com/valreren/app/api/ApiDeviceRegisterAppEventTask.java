/*
 * Posts the device's push token, together with the basic data of the event, to that event's
 * registration path. The answer goes through getContent, whose result is dropped, and the task
 * returns null without storing anything.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.List;

/**
 * Registers the device's push token for an event (URL_DEVICE_REGISTER_APP_EVENT).
 */
public class ApiDeviceRegisterAppEventTask extends ApiTask {
    private final AppEvent appEvent;
    private final String deviceToken;

    public ApiDeviceRegisterAppEventTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String deviceToken) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.deviceToken = deviceToken;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_DEVICE_REGISTER_APP_EVENT;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        // The list from getBasicData is extended with the token, so both travel in one POST body.
        List<NameValuePair> data = valrerenContext.getBasicData(appEvent);
        data.add(new BasicNameValuePair("token", deviceToken));
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // The event id is formatted into the path as it is, without Uri.encode.
        getContent(token.postResource(client, token, String.format(ApiConst.URL_DEVICE_REGISTER_APP_EVENT, appEvent.id), data));
        return null;
    }
}
