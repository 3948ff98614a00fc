package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;

import java.io.IOException;

/**
 * Login with username and password (OAuth password grant). The token received becomes the one in
 * use, and the user is stored as logged with these credentials, so later tokens are asked for
 * them, and with their attendee (ApiAttendeeProfileTask.loadAttendee). Wrong credentials give the
 * server's message (RetrieveAccessTokenException). The result is the logged user.
 */
public class ApiLoginTask extends ApiTask {
    private final String username;
    private final String password;

    public ApiLoginTask(ApiTaskListener apiTaskListener, String username, String password) {
        super(apiTaskListener);
        this.username = username;
        this.password = password;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_LOGIN;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        return logIn(valrerenContext, username, password);
    }

    /**
     * The login itself, also done by the registration tasks once the account exists.
     */
    static User logIn(ValrerenContext valrerenContext, String username, String password) throws ApiException, IOException {
        valrerenContext.getApiManager().getClient().getUserAccessToken(username, password);
        UserManager userManager = valrerenContext.getUserManager();
        User user = userManager.getUser();
        user.setAttendee(ApiAttendeeProfileTask.loadAttendee(valrerenContext));
        user.setUsername(username);
        user.setPassword(password);
        user.setLogged(true);
        userManager.saveUser(user);
        return user;
    }
}
