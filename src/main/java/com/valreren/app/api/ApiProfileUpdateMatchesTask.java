package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Updates the match items of the profile (URL_ATTENDEE_PROFILE_MATCHES_ITEMS_*).
 */
public class ApiProfileUpdateMatchesTask extends ApiTask {
    private final ArrayList<String> questionIds;
    private final boolean disableNotifications;

    public ApiProfileUpdateMatchesTask(ApiTaskListener apiTaskListener, ArrayList<String> questionIds, boolean disableNotifications) {
        super(apiTaskListener);
        this.questionIds = questionIds;
        this.disableNotifications = disableNotifications;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_UPDATE_PROFILE_MATCHES;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        throw new UnsupportedOperationException();
    }
}
