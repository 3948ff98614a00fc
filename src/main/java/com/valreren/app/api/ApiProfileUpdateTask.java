package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.profile.Register;

import java.io.IOException;

/**
 * Updates the profile of the logged attendee (URL_UPDATE_PROFILE). The stored user gets the
 * attendee the server answers with and, when one was sent, the new password, which later tokens
 * are asked with. The result is the user.
 */
public class ApiProfileUpdateTask extends ApiTask {
    private final Register register;

    public ApiProfileUpdateTask(ApiTaskListener apiTaskListener, Register register) {
        super(apiTaskListener);
        this.register = register;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_UPDATE_PROFILE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        UserManager userManager = valrerenContext.getUserManager();
        User user = userManager.getUser();
        user.setAttendee(ApiAttendeeProfileTask.parseAttendee(
                ApiRegisterTask.post(valrerenContext, ApiConst.URL_UPDATE_PROFILE, register.getValuePairs(valrerenContext))));
        if (register.password != null && !register.password.isEmpty()) {
            user.setPassword(register.password);
        }
        userManager.saveUser(user);
        return user;
    }
}
