package com.valreren.app.api;

import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;

/**
 * Global (app password) login: the login of ApiLoginTask with the app password the stored user
 * keeps (User.getGlobalPassword).
 */
public class ApiGlobalLoginTask extends ApiLoginTask {

    public ApiGlobalLoginTask(ApiTaskListener apiTaskListener, String username) {
        super(apiTaskListener, username, ValrerenContext.getInstance().getUserManager().getUser().getGlobalPassword());
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_GLOBAL_LOGIN;
    }
}
