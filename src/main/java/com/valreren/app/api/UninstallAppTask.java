package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;

/**
 * Removes a downloaded app from the device (no request): its database, its stored private and
 * public configs and its downloaded mark in the catalogue. Runs in global mode, like the app
 * list that starts it. The result is the app name.
 */
public class UninstallAppTask extends ApiTask {
    private final String appName;

    public UninstallAppTask(ApiTaskListener apiTaskListener, String appName) {
        super(apiTaskListener);
        this.appName = appName;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_UNINSTALL_APP;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        // Same name as ValrerenContext.databaseName() gives the app.
        valrerenContext.getContext().deleteDatabase(appName.concat("_app.db"));
        valrerenContext.deleteLocalPrivateAppConfig(appName);
        valrerenContext.deleteLocalPublicAppConfig(appName);
        valrerenContext.removeAppDownloaded(appName);
        return appName;
    }
}
