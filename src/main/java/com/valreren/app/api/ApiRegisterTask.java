package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.profile.Register;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers an attendee (URL_REGISTER) for the current event. When the app asks for an e-mail
 * validation the account is not active yet and the result is null; otherwise the new attendee is
 * logged in and the result is the logged user.
 */
public class ApiRegisterTask extends ApiTask {
    private final Register register;

    public ApiRegisterTask(ApiTaskListener apiTaskListener, Register register) {
        super(apiTaskListener);
        this.register = register;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_REGISTER;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        List<NameValuePair> pairs = register.getValuePairs(valrerenContext);
        if (valrerenContext.getCurrentAppEvent() != null) {
            pairs.add(new BasicNameValuePair("event", valrerenContext.getCurrentAppEvent().id));
        }
        post(valrerenContext, ApiConst.URL_REGISTER, pairs);
        if (valrerenContext.getApp().registrationNeedsEmailValidation) {
            return null;
        }
        return ApiLoginTask.logIn(valrerenContext, register.email, register.password);
    }

    /**
     * POSTs the pairs with the token in use and returns the content of the answer.
     */
    static JsonElement post(ValrerenContext valrerenContext, String path, List<NameValuePair> pairs) throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        return getContent(token.postResource(client, token, path, pairs));
    }
}
