package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * Downloads the whole content of an event (POST URL_SYNC_EVENT, read by SyncParser2) and
 * replaces the local copy in one transaction, as the app download does. A SynAppEventEvent with
 * the stored event follows; the stored event is also the result.
 */
public class ApiSyncTask extends ApiTask {
    private final AppEvent appEvent;

    public ApiSyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SYNC;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        // the download's sync of an event (DownloadAppTask.sync), whose app name is not used
        new DownloadAppTask(null, null).sync(appEvent);
        AppEvent newEvent = (AppEvent) valrerenContext.getDatabaseManager().getAppEventRepository().findOneById(appEvent.id);
        ValrerenApplication.bus.post(new SynAppEventEvent(newEvent));
        return newEvent;
    }
}
