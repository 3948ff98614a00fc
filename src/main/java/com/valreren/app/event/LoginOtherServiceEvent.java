/*
 * Immutable carrier naming the other service a finished login went through. The value is fixed in
 * the constructor and read back through getOtherService.
 */
package com.valreren.app.event;

import com.valreren.app.activity.otherservices.OtherServiceActivity;

/**
 * A login through another service (e.g. LinkedIn) finished.
 */
public class LoginOtherServiceEvent {

    private final OtherServiceActivity.OtherService otherService;

    public LoginOtherServiceEvent(OtherServiceActivity.OtherService otherService) {
        this.otherService = otherService;
    }

    public OtherServiceActivity.OtherService getOtherService() {
        return otherService;
    }
}
