package com.valreren.app.api;

import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;

/**
 * Removes the logged attendee's attendance to an event (URL_EVENT_UNATTEND) and the event from the
 * stored user's events to attend.
 */
public class ApiEventUnAttendTask extends ApiEventAttendTask {

    public ApiEventUnAttendTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener, appEvent);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_EVENT_UNATTEND;
    }
}
