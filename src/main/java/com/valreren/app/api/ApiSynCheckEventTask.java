package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Asks whether the server has a newer version of the event (POST URL_SYNC_CHECK_EVENT, answer
 * {"status":{"code":200},"content":{"version":N}}). A SynCheckEvent always follows, with no
 * change when the check failed, so screens waiting for it stop their spinner. The result is the
 * Boolean version change.
 */
public class ApiSynCheckEventTask extends ApiTask {
    private final AppEvent appEvent;

    public ApiSynCheckEventTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SYNC_CHECK_EVENT;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        boolean versionChange = false;
        try {
            OAuth2Client client = valrerenContext.getApiManager().getClient();
            Token token = client.getGlobalAccessToken();
            String body = token.postResource(client, token, String.format(ApiConst.URL_SYNC_CHECK_EVENT, appEvent.id), valrerenContext.getBasicData(appEvent));
            JsonObject content = getContent(body).getAsJsonObject();
            JsonElement version = content.get("version");
            versionChange = version != null && !version.isJsonNull()
                    && (appEvent.version == null || version.getAsInt() > appEvent.version);
            return versionChange;
        } finally {
            ValrerenApplication.bus.post(new SynCheckEvent(versionChange));
        }
    }
}
