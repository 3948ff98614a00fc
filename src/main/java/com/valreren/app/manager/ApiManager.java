package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.oauth.OAuth2Client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the OAuth client of the current app and builds form parameters.
 */
public class ApiManager {

    private final OAuth2Client client;

    public ApiManager(Context context) {
        client = new OAuth2Client(context);
    }

    public OAuth2Client getClient() {
        return client;
    }

    public void deleteToken() {
        client.deleteToken();
    }

    public boolean isUserLogged() {
        return ValrerenContext.getInstance().getUserManager().getUser().getLogged();
    }

    /**
     * Form pairs named prefix[key], e.g. ("device", {os: "ANDROID"}) gives device[os]=ANDROID. A
     * null value stays null. The list can be appended to.
     */
    public List<NameValuePair> getValuePairs(String prefix, HashMap<String, Object> values) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            pairs.add(new BasicNameValuePair(prefix + "[" + entry.getKey() + "]", value != null ? String.valueOf(value) : null));
        }
        return pairs;
    }
}
