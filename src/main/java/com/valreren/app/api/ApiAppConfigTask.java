package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.SynAppConfigEvent;
import com.valreren.app.model.App;

import java.io.IOException;

/**
 * Refreshes the config of the app whose private config is loaded (POST URL_APP_CONFIG with the
 * device data) the way the app download does it (DownloadAppTask.appconfig): match items are
 * merged, the public (theme) config is saved and loaded, the splash is cached and the App row is
 * created or updated. A SynAppConfigEvent follows; the result is the App.
 */
public class ApiAppConfigTask extends ApiTask {

    public ApiAppConfigTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_APP_CONFIG;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        App app = new DownloadAppTask(null, valrerenContext.getPrivateAppConfig().getAPP_NAME()).appconfig();
        ValrerenApplication.bus.post(new SynAppConfigEvent());
        return app;
    }
}
