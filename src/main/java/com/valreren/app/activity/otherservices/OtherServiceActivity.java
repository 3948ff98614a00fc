/*
 * Hosts a WebView that runs an OAuth sign-in with another service and finishes with RESULT_OK once
 * the login event arrives. onCreate picks a service from the ARG_TYPE extra and loads its
 * authorization URL. When a navigation reaches the redirect host, the code is parsed and the
 * service is handed to apiTaskFragment.loginOtherService. OtherService is the provider contract,
 * and LinkedinService exchanges the stored code for a token and fetches profile and e-mail bodies.
 * The LoginOtherServiceEvent subscriber is registered only between onResume and onPause.
 */
package com.valreren.app.activity.otherservices;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.LoginOtherServiceEvent;
import com.valreren.app.utils.UITools;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OtherServiceActivity extends ValrerenActionBarActivity {

    public static final String TYPE_LINKEDIN = "linkedin";
    public static final String TYPE_CONNECTOR = "connector";
    private WebView webView;
    private LoginListener listener = new LoginListener();

    public static final String ARG_TYPE = "com.valreren.app.activity.otherservices.OtherServiceActivity.ARG_TYPE";

    private String type;
    private OtherService otherService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_service);

        // Both the extras and the ARG_TYPE string must be present, because the type is used right
        // away to choose the service.
        type = getIntent().getExtras().getString(ARG_TYPE);

        webView = (WebView)findViewById(R.id.webView);

        otherService = getObjectService(type);

        // Only "linkedin" yields a service. For any other type, TYPE_CONNECTOR included, no client
        // is installed and nothing is loaded, so the WebView stays empty.
        if(otherService != null) {

            webView.setWebViewClient(new WebViewClient() {
                @Override

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps the WebView from loading the redirect target itself. A
                    // mismatched state or a missing code closes the screen without a result, while
                    // a valid code goes on to the login task. Every other URL returns false and
                    // loads normally.
                    if (otherService.isValidRedirectUrl(url)) {
                        if(otherService.parseRequestToken(url) == null){
                            finish();
                        }
                        else
                        apiTaskFragment.loginOtherService(otherService);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            webView.loadUrl(otherService.getLoginUrl());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume and unregistered on pause, so the login event
        // can reach this screen even after it comes back from the background.
        register(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private OtherService getObjectService(String type) {

        if (type.equals(TYPE_LINKEDIN)) {

            return new LinkedinService();
        }

        return null;
    }

    /**
     * Receives events only while registered. Any LoginOtherServiceEvent sets RESULT_OK and closes
     * the screen for the caller.
     */
    private class LoginListener {
        @Subscribe
        public void onAttendeeSynEvent(LoginOtherServiceEvent event) {
            event.getOtherService();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object payload, ApiException exception) {
        // Only exceptions flagged mustAlertUser produce an alert, showing the exception message,
        // and the screen stays open either way.
        if(exception.mustAlertUser())
            UITools.alertUser(this, exception.getMessage(), true, null, null);

    }

        /**
         * Authorization code flow for LinkedIn. Its fields are read once, when onCreate creates
         * it, from app config and string resources. The state and code fields tie the steps
         * together, so the same instance must handle the redirect and then login.
         */
        private class LinkedinService implements  OtherService{

        private String redirectUri = valrerenContext.getConfigString("com.valreren.app.LINKEDIN_URL_REDIRECT");
        // LinkedIn's sign-in and API hosts; here they point at LinkedIn's stand-in on loopback
        private String linkedinUrl = getString(R.string.linkedin_url);
        private String linkedinApiUrl = getString(R.string.linkedin_api_url);

        private String clientId = valrerenContext.getPrivateAppConfig().getLinkedinClientId();
        private String clientSecret = valrerenContext.getPrivateAppConfig().getLinkedinClientSecret();
        /**
         * A 130-bit random number written in base 32, so at most 26 characters (130 / 5). It goes
         * out with the authorization request and must come back unchanged on the redirect.
         */
        private final String state = new BigInteger(130, new SecureRandom()).toString(32);
        private String code;
        private String finalResponse;

            @Override
            public String getLoginUrl() {
                // The parameters are concatenated without further encoding, and the scope requests
                // the lite profile and the e-mail address.
                return linkedinUrl + "/oauth/v2/authorization?response_type=code&" +
                        "client_id=" + clientId + "&redirect_uri="+redirectUri + "&state=" + state + "&scope=r_liteprofile%20r_emailaddress";
            }

            @Override
            public String parseRequestToken(String url) {
                // State is checked first. A missing or different state clears any earlier code and
                // returns null, so a redirect from another attempt cannot reuse it. Otherwise the
                // code parameter is stored for getAccessTokenUrl and returned, or null is returned
                // when it is absent.
                Uri uri = Uri.parse(url);
                if (!state.equals(uri.getQueryParameter("state"))) {
                    code = null;
                    return null;
                }
                code = uri.getQueryParameter("code");
                if(code == null)
                    return null;
                return code;
            }

            @Override
            public String getAccessTokenUrl() {
                // The five token request fields are URL-encoded as UTF-8 into the query string.
                // The code is the one parseRequestToken stored, so that call must come first.
                List<NameValuePair> params = new LinkedList<>();
                params.add(new BasicNameValuePair("grant_type", "authorization_code"));
                params.add(new BasicNameValuePair("code", code));
                params.add(new BasicNameValuePair("redirect_uri", redirectUri));
                params.add(new BasicNameValuePair("client_id", clientId));
                params.add(new BasicNameValuePair("client_secret", clientSecret));
                String paramString = URLEncodedUtils.format(params, "utf-8");
                return linkedinUrl + "/oauth/v2/accessToken?" + paramString;
            }

            @Override
            public String getUserInfoUrl(String accessToken) {

                List<NameValuePair> params = new LinkedList<>();
                params.add(new BasicNameValuePair("oauth2_access_token", accessToken));
                String paramString = URLEncodedUtils.format(params, "utf-8");

                String url = linkedinApiUrl + "/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))&" + paramString;
                return url;
            }

            @Override
            public ResponseLogin login() throws IOException {
                String response1="";

                Gson gson = new Gson();
                HttpClient httpclient;
                HttpPost httpPost = new HttpPost(getAccessTokenUrl());

                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    httpclient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String response = EntityUtils.toString(httpEntity, "UTF-8");

                    Map map = gson.fromJson(response, Map.class);

                    String accessToken = (String)map.get("access_token");

                    if(accessToken != null){

                        HttpGet httpGet = new HttpGet(getUserInfoUrl(accessToken));

                            httpclient = new DefaultHttpClient();
                            HttpResponse httpResponse2 = httpclient.execute(httpGet);
                            HttpEntity httpEntity2 = httpResponse2.getEntity();
                            response1 = EntityUtils.toString(httpEntity2, "UTF-8");

                            ResponseLogin response1Login = new ResponseLogin();
                            // response1 keeps the raw profile JSON body and response2 the raw
                            // e-mail JSON body, and neither is parsed here.
                            response1Login.response1 = response1;
                        // the e-mail address comes from a separate request
                            List<NameValuePair> params = new LinkedList<>();
                            params.add(new BasicNameValuePair("oauth2_access_token", accessToken));
                            String paramString = URLEncodedUtils.format(params, "utf-8");

                            String url = linkedinApiUrl + "/v2/emailAddress?q=members&projection=(elements*(handle~))&" + paramString;

                            HttpGet httpGetMail = new HttpGet(url);

                            httpclient = new DefaultHttpClient();
                            HttpResponse httpResponseMail = httpclient.execute(httpGetMail);
                            HttpEntity httpEntityMail = httpResponseMail.getEntity();
                            String responseMail = EntityUtils.toString(httpEntityMail, "UTF-8");
                                            response1Login.response2 = responseMail;

                            return response1Login;
                    }
                    else{
                        return null;
                    }

            }

        @Override
        public String getType() {
            return TYPE_LINKEDIN;
        }

        @Override
            public boolean isValidRedirectUrl(String url) {
                try {
                    return getDomainName(url).equals(getDomainName(redirectUri));
                } catch (URISyntaxException e) {
                    return false;
                }
            }

            @Override
            public String getLoginError() {
                return getString(R.string.linkedin_login_error);
            }

            public String getDomainName(String url) throws URISyntaxException {
                URI uri = new URI(url);
                String domain = uri.getHost();
                return domain.startsWith("www.") ? domain.substring(4) : domain;
            }
        }

        public static class ResponseLogin {
            public String response1;
            public String response2;
        }

        /**
         * The activity itself calls getLoginUrl, isValidRedirectUrl and parseRequestToken. login
         * depends on parseRequestToken having stored a code first.
         */
        public interface OtherService{
            public String getType();
            public String getLoginUrl();
            public String parseRequestToken(String url);
            public String getAccessTokenUrl();
            public String getUserInfoUrl(String accessToken);
            public ResponseLogin login() throws IOException;
            public boolean isValidRedirectUrl(String url);
            public String getLoginError();
        }

}
