package com.valreren.app.oauth;

import com.valreren.app.api.exception.ApiException;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * OAuth2 access token as the token endpoint returns it, and the calls made with it. Paths are
 * relative to the client's base URL; the token goes as the access_token parameter.
 */
public class Token {

    public String access_token;
    public String token_type;
    public Long expires_in;
    public String refresh_token;
    public String scope;
    /**
     * When the token expires, in ms; set by OAuth2Client when the token is received.
     */
    public long expires_at;

    public String getAccessToken() {
        return access_token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires_at;
    }

    /**
     * POSTs the form pairs to the API path and returns the response body.
     */
    public String postResource(OAuth2Client client, Token token, String path, List<NameValuePair> params) throws IOException, ApiException {
        return client.request("POST", client.getBaseUrl() + path, withAccessToken(token, params));
    }

    /**
     * Like postResource, with the JSON body decoded by Gson into a Map (numbers are Doubles).
     */
    public Map postResource2(OAuth2Client client, Token token, String path, List<NameValuePair> params) throws IOException, ApiException {
        return new Gson().fromJson(postResource(client, token, path, params), Map.class);
    }

    /**
     * GETs the API path with the pairs in the query string and returns the response body.
     */
    public String getResource(OAuth2Client client, Token token, String path, List<NameValuePair> params) throws IOException, ApiException {
        return client.request("GET", client.getBaseUrl() + path, withAccessToken(token, params));
    }

    private static List<NameValuePair> withAccessToken(Token token, List<NameValuePair> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(params);
        pairs.add(new BasicNameValuePair("access_token", token.getAccessToken()));
        return pairs;
    }
}
