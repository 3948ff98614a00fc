/*
 * Turns a finished external-service login into an app session. The two JSON answers of
 * OtherService.login are read into a new Attendee. That attendee is posted to the external
 * registration endpoint, with getOtherServiceHash as both password fields. ApiLoginTask.logIn then
 * takes a user token with the register's e-mail and that password. The LoginOtherServiceEvent is
 * posted only after logIn returns, so a failure at any step throws before listeners hear of a
 * login.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.LoginOtherServiceEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.User;
import com.valreren.app.profile.Register;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Login through another service (LinkedIn): the member's profile and e-mail from the service
 * (OtherService.login) register the attendee as external (URL_REGISTER_EXTERNAL, or find the one
 * registered before) with the hash of the member id as password, which then logs them in. A
 * LoginOtherServiceEvent follows; the result is the logged user.
 */
public class ApiLoginOtherServiceTask extends ApiTask {
    private final OtherServiceActivity.OtherService otherService;

    public ApiLoginOtherServiceTask(ApiTaskListener apiTaskListener, OtherServiceActivity.OtherService otherService) {
        super(apiTaskListener);
        this.otherService = otherService;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_LOGIN_OTHER_SERVICE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OtherServiceActivity.ResponseLogin response = otherService.login();
        // A null response means the external login did not complete; the service's own error text
        // becomes the ApiException message.
        if (response == null) {
            throw new ApiException(otherService.getLoginError(), true);
        }
        JsonObject profile = JsonParser.parseString(response.response1).getAsJsonObject();
        // The second answer holds the address under elements[0]["handle~"]; an empty elements
        // array makes get(0) throw, so an account without an e-mail fails here.
        JsonObject email = JsonParser.parseString(response.response2).getAsJsonObject()
                .getAsJsonArray("elements").get(0).getAsJsonObject().getAsJsonObject("handle~");

        Attendee external = new Attendee();
        JsonObject otherServices = new JsonObject();
        // Other services become a one-key JSON object mapping the service type to the member id;
        // the same string is sent again as its own pair below.
        otherServices.addProperty(otherService.getType(), profile.get("id").getAsString());
        external.otherServices = otherServices.toString();
        external.name = localized(profile, "firstName") + " " + localized(profile, "lastName");
        external.email = email.get("emailAddress").getAsString();

        Register register = new Register(external);
        register.setPassword(external.getOtherServiceHash());
        // The repeat field is set equal to the password, as a filled-in form would have it.
        register.setRepeatPassword(register.password);
        List<NameValuePair> pairs = register.getValuePairs(valrerenContext);
        pairs.add(new BasicNameValuePair("attendee[other_services]", external.otherServices));
        ApiRegisterTask.post(valrerenContext, ApiConst.URL_REGISTER_EXTERNAL, pairs);

        // Logs in with the e-mail as username and the same hash that the registration just set as
        // password.
        User user = ApiLoginTask.logIn(valrerenContext, register.email, register.password);
        ValrerenApplication.bus.post(new LoginOtherServiceEvent(otherService));
        return user;
    }

    /**
     * The first localized value of a name field, e.g. {"localized":{"en_US":"Lia"}}.
     */
    private static String localized(JsonObject profile, String field) {
        // Takes whichever entry the iterator yields first; Gson's JsonObject keeps insertion
        // order, so that is the first locale in the answer, and an empty localized object throws
        // NoSuchElementException.
        return profile.getAsJsonObject(field).getAsJsonObject("localized").entrySet().iterator().next().getValue().getAsString();
    }
}
