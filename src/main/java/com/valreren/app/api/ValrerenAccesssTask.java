/*
 * Records one checkpoint access for an attendee with two blocking Volley requests to the
 * checkpoint service. doAction first posts client credentials to get a bearer token and then posts
 * the attendee id to the checkpoint given by qrID, using that token. It returns true when both
 * requests succeed and false when either fails with HTTP 422. On any other failure it returns
 * null. Each call to future.get blocks the calling thread until its response arrives.
 */
package com.valreren.app.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ValrerenAccesssTask extends ApiTask {
    /**
     * Manifest meta-data naming the checkpoint service's base URL; without it the real host is used.
     */
    public static final String CHECKPOINT_API_URL = "com.valreren.app.CHECKPOINT_API_URL";
    /**
     * Used when the manifest has no checkpoint URL configured.
     */
    private static final String DEFAULT_CHECKPOINT_API_URL = "https://api.checkpoint.example";
    private final String valrerenAccessApiKey;
    private final String valrerenAccessApiSecret;
    private final String qrID;
    private final String valrerenAccessId;

    public ValrerenAccesssTask(ApiTaskListener apiTaskListener, String valrerenAccessApiKey, String valrerenAccessApiSecret, String qrID, String valrerenAccessId) {
        super(apiTaskListener);
        this.valrerenAccessApiKey = valrerenAccessApiKey;
        this.valrerenAccessApiSecret = valrerenAccessApiSecret;
        this.qrID = qrID;
        this.valrerenAccessId = valrerenAccessId;

    }

    @Override
    protected Integer getAction() {
        return 47;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        Gson gson = new Gson();
        String configuredUrl = valrerenContext.getConfigString(CHECKPOINT_API_URL);
        final String checkpointUrl = configuredUrl != null ? configuredUrl : DEFAULT_CHECKPOINT_API_URL;
        // A new request queue is created on every call, and both requests go through it.
        RequestQueue queue = Volley.newRequestQueue(valrerenContext.getContext());
        RequestFuture<String> future = RequestFuture.newFuture();
        // The future serves as both success and error listener, so get returns the body or throws
        // an ExecutionException that wraps the VolleyError.
        StringRequest request = new StringRequest(Request.Method.POST, checkpointUrl + "/oauth/v2/token" ,future, future) {
            @Override
            protected Map<String, String> getParams()
                    throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", valrerenAccessApiKey);
                params.put("client_secret", valrerenAccessApiSecret);
                params.put("grant_type", "client_credentials");
                return params;
            }
        };

        queue.add(request);
        try {
            // Only access_token is read from the token response. Gson ignores any other fields.
            final AccessResponse accessResponse = gson.fromJson(future.get(), AccessResponse.class);
            RequestFuture<String> future2 = RequestFuture.newFuture();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, String.format(checkpointUrl + "/checkpoint/%s/accesses", qrID),future2, future2) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("attendee_id", valrerenAccessId);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization",("Bearer "+accessResponse.access_token));
                    return headers;
                }
            };
            queue.add(stringRequest);
            String response = future2.get();
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            // A 422 from either request is reported as false, while other HTTP errors and network
            // failures fall through to null.
            if  (e.getCause() instanceof VolleyError
                    && ((VolleyError)e.getCause()).networkResponse != null
                    && ((VolleyError)e.getCause()).networkResponse.statusCode == 422)
                return false;
        }
        return null;
    }

    /**
     * Gson fills access_token by matching the JSON key name.
     */
    private class AccessResponse {
        String access_token;
    }
}
