package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;

/**
 * Redeems an event code (POST URL_EVENT_REDEEM_CODE, answer
 * {"status":{"code":200},"content":{"event":{...}}}) and stores the event it gives access to, with
 * the code as its preview code (sent again by later syncs of an unpublished event). A downloaded
 * event is left as it is. The result is the stored event.
 */
public class ApiRedeemEventTask extends ApiTask {
    private final String redeemCode;

    public ApiRedeemEventTask(ApiTaskListener apiTaskListener, String redeemCode) {
        super(apiTaskListener);
        this.redeemCode = redeemCode;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_EVENT_REDEEM_CODE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String body = token.postResource(client, token, String.format(ApiConst.URL_EVENT_REDEEM_CODE, Uri.encode(redeemCode)), valrerenContext.getBasicData(null));
        AppEvent appEvent = ApiEventInfoTask.parseEvent(getContent(body));
        appEvent.previewCode = redeemCode;

        return valrerenContext.getDatabaseManager().getAppEventRepository().storeUnlessDownloaded(appEvent);
    }
}
