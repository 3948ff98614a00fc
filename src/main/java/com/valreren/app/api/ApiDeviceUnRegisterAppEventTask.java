/*
 * Posts the basic data of no event to the unregistration path of one event known only by id; no
 * device token is sent, and the task returns null after the answer passes through getContent.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;

/**
 * Unregisters the device from an event (URL_DEVICE_UNREGISTER_APP_EVENT).
 */
public class ApiDeviceUnRegisterAppEventTask extends ApiTask {
    private final String appEventId;

    public ApiDeviceUnRegisterAppEventTask(ApiTaskListener apiTaskListener, String appEventId) {
        super(apiTaskListener);
        this.appEventId = appEventId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_DEVICE_UNREGISTER_APP_EVENT;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // The id goes into the path without Uri.encode, and getBasicData receives null because
        // only the id is at hand.
        getContent(token.postResource(client, token, String.format(ApiConst.URL_DEVICE_UNREGISTER_APP_EVENT, appEventId), valrerenContext.getBasicData(null)));
        return null;
    }
}
