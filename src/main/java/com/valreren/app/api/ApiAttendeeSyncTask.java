package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

import java.io.IOException;

/**
 * Syncs the attendees of an event (URL_ATTENDEE_LIST).
 */
public class ApiAttendeeSyncTask extends ApiTask {
    private final AppEvent appEvent;

    public ApiAttendeeSyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SYNC_ATTENDEE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}
