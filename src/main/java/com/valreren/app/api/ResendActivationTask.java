/*
 * Builds the basic request data, adds the username as "email" and lets ApiRegisterTask.post send
 * it; any ApiException or IOException it throws reaches the listener through ApiTask.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the registration e-mail again (URL_RESEND_ACTIVATION) to the account of the username (its
 * e-mail). The result is null.
 */
public class ResendActivationTask extends ApiTask {
    private final String username;

    public ResendActivationTask(ApiTaskListener apiTaskListener, String username) {
        super(apiTaskListener);
        this.username = username;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_RESEND_ACTIVATION;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        // Null is passed because this request belongs to no event.
        List<NameValuePair> pairs = valrerenContext.getBasicData(null);
        pairs.add(new BasicNameValuePair("email", username));
        ApiRegisterTask.post(valrerenContext, ApiConst.URL_RESEND_ACTIVATION, pairs);
        return null;
    }
}
