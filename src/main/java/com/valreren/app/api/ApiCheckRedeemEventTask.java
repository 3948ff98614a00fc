package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;

/**
 * Checks an event code without redeeming it (GET URL_EVENT_REDEEM_CODE, answer
 * {"status":{"code":200},"content":{"event":{...}}}). The result is the event, not stored; an
 * unknown code is an error status whose message is shown to the user.
 */
public class ApiCheckRedeemEventTask extends ApiTask {
    private final String redeemCode;

    public ApiCheckRedeemEventTask(ApiTaskListener apiTaskListener, String redeemCode) {
        super(apiTaskListener);
        this.redeemCode = redeemCode;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_EVENT_CHECK_REDEEM_CODE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String body = token.getResource(client, token, String.format(ApiConst.URL_EVENT_REDEEM_CODE, Uri.encode(redeemCode)), valrerenContext.getBasicData(null));
        return ApiEventInfoTask.parseEvent(getContent(body));
    }
}
