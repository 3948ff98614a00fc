package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;

/**
 * Refreshes the profile of the logged attendee: the user is stored with the attendee read by
 * loadAttendee. The result is the user.
 */
public class ApiAttendeeProfileTask extends ApiTask {

    public ApiAttendeeProfileTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_ATTENDEE_PROFILE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        UserManager userManager = valrerenContext.getUserManager();
        User user = userManager.getUser();
        user.setAttendee(loadAttendee(valrerenContext));
        userManager.saveUser(user);
        return user;
    }

    /**
     * The attendee the token in use was issued to (GET URL_ATTENDEE_PROFILE, answer
     * {"status":{"code":200},"content":{"attendee":{...}}} with the keys of
     * Attendee.parseFromLinkedTreeMap). Also used by ApiLoginTask right after the token.
     */
    static Attendee loadAttendee(ValrerenContext valrerenContext) throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String body = token.getResource(client, token, ApiConst.URL_ATTENDEE_PROFILE, valrerenContext.getBasicData(null));
        return parseAttendee(getContent(body));
    }

    /**
     * The attendee of an answer's content {"attendee":{...}}.
     */
    static Attendee parseAttendee(JsonElement json) {
        Object content = new Gson().fromJson(json, Object.class);
        Attendee attendee = new Attendee();
        attendee.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) BaseParser.getValue(content, "attendee"));
        return attendee;
    }
}
