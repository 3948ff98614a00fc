package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.ApiGardenWalletException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Looks an app up by the code the user typed: GET
 * CONFIG_API_URL/api/o/app-container-data?app-container-id=<id>&code=<code> answers one app
 * object (as in AppsTask). The app is stored in the current (global) database, marked as obtained
 * by code, and is the result. Any status other than 200 means the code is unknown.
 */
public class AppContainerDataTask extends ApiTask {
    private final String code;

    public AppContainerDataTask(ApiTaskListener apiTaskListener, String code) {
        super(apiTaskListener);
        this.code = code;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_APP_CONTAINER_DATA;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app-container-id", valrerenContext.getContainerId()));
        params.add(new BasicNameValuePair("code", code));
        String url = valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL") + "/api/o/app-container-data";

        String body;
        try {
            body = valrerenContext.getApiManager().getClient().request("GET", url, params);
        } catch (ApiGardenWalletException e) {
            throw e;
        } catch (ApiException e) {
            throw new AppNotExistsApiException();
        }

        JsonObject jsonApp;
        try {
            jsonApp = new Gson().fromJson(body, JsonObject.class);
        } catch (JsonParseException e) {
            throw new ApiException(e);
        }
        if (jsonApp == null) {
            throw new AppNotExistsApiException();
        }
        return AppsTask.storeApp(valrerenContext, jsonApp, true);
    }
}
