package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;

import java.io.IOException;

/**
 * Registers the logged attendee as attending the event (POST URL_EVENT_ATTEND, answer
 * {"status":{"code":200}}), then adds the event to the stored user's events to attend. The
 * subclass ApiEventUnAttendTask removes the attendance (URL_EVENT_UNATTEND) the same way. The
 * result is null.
 */
public class ApiEventAttendTask extends ApiTask {
    private final AppEvent appEvent;

    public ApiEventAttendTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_EVENT_ATTEND;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        boolean attend = getAction() == ApiTaskFragment.ACTION_EVENT_ATTEND;
        ApiRegisterTask.post(valrerenContext, String.format(attend ? ApiConst.URL_EVENT_ATTEND : ApiConst.URL_EVENT_UNATTEND, appEvent.id), valrerenContext.getBasicData(appEvent));

        User user = valrerenContext.getUserManager().getUser();
        if (user.getAttendee() != null && user.getAttendee().getEventsToAssist().contains(appEvent.id) != attend) {
            if (attend) {
                user.getAttendee().getEventsToAssist().add(appEvent.id);
            } else {
                user.getAttendee().getEventsToAssist().remove(appEvent.id);
            }
            valrerenContext.getUserManager().saveUser(user);
        }
        return null;
    }
}
