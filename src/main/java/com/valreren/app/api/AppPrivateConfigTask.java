/*
 * Fetches an app's private configuration from the server and stores it locally, selecting the app
 * by name when one is given and by container code otherwise. doAction issues one GET and requires
 * status 200. It reads nine required string fields from the JSON body into a PrivateAppConfig,
 * then saves and reloads it under the name the server returned. The useful result is the stored
 * state; the method returns null.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.config.PrivateAppConfig;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPrivateConfigTask extends ApiTask {
  private String urlPrefix;
  private String appContainerCode;
  private String appName;

  public AppPrivateConfigTask(ApiTaskListener apiTaskListener,String urlPrefix, String appContainerCode, String appName) {
    super(apiTaskListener);
    this.urlPrefix = urlPrefix;
    this.appContainerCode = appContainerCode;
    this.appName = appName;
  }

  @Override
  protected Object doAction() throws ApiException, IOException {

    // Each call creates its own DefaultHttpClient for this single request.
    HttpClient httpclient = new DefaultHttpClient();

    String url;

    // A null appName selects the container-code query; appName "demo" instead ends the url with
    // app-private-config?app-name=demo. Values are concatenated without url encoding.
    if (appName == null) {
      url = urlPrefix.concat("/api/o/app-private-config?app-container-code=").concat(appContainerCode);
    } else {
      url = urlPrefix.concat("/api/o/app-private-config?app-name=").concat(appName);
    }

    HttpGet httpGet = new HttpGet(url);

    HttpResponse response = httpclient.execute(httpGet);
    HttpEntity entity = response.getEntity();

    // Any status other than 200 is reported as AppNotExistsApiException. A 200 response with no
    // body saves nothing and returns null.
    if (response.getStatusLine().getStatusCode() == 200) {
      if (entity != null) {
        String result = EntityUtils.toString(entity, "UTF-8");

        String appNameRemote;
        String clientID;
        String clientSecret;
        String flurryKey;
        String linkedinClientID;
        String linkedinClientSecret;
        String CONF_VALREREN_ACCESS_API_KEY;
        String CONF_VALREREN_ACCESS_API_SECRET;

        try {
          // JSONObject.getString throws JSONException when a key is missing, so every field read
          // here is required and any absent one becomes an ApiException.
          JSONObject json = new JSONObject(result);

          appNameRemote = json.getString("name");
          clientID = json.getString("oauth_client_id");
          clientSecret = json.getString("oauth_client_secret");
          flurryKey = json.getString("flurry_key_android");
          // read only to require the field to be present
          json.getString("has_linkedin_integration");
          linkedinClientID = json.getString("linkedin_client_id");
          linkedinClientSecret = json.getString("linkedin_client_secret");
          CONF_VALREREN_ACCESS_API_KEY = json.getString("valreren_access_api_key");
          CONF_VALREREN_ACCESS_API_SECRET = json.getString("valreren_access_api_secret");

        } catch (JSONException e) {
          e.printStackTrace();
          throw new ApiException();
        }

        PrivateAppConfig privateAppConfig = new PrivateAppConfig();
        privateAppConfig.setCLIENT_ID(clientID);
        privateAppConfig.setCLIENT_SECRET(clientSecret);
        privateAppConfig.setFLURRY_API_KEY(flurryKey);
        privateAppConfig.setLINKEDIN_CLIENT_ID(linkedinClientID);
        privateAppConfig.setLINKEDIN_CLIENT_SECRET(linkedinClientSecret);
        privateAppConfig.setGCM_SENDER_ID("YOUR_GCM_SENDER_ID");
        privateAppConfig.setAPP_NAME(appNameRemote);
        privateAppConfig.setValrerenAccessApiKey(CONF_VALREREN_ACCESS_API_KEY);
        privateAppConfig.setValrerenAccessApiSecret(CONF_VALREREN_ACCESS_API_SECRET);


        // Saving comes first, so the load under the same remote name reads back the config just
        // fetched; that name comes from the response, not from the requested appName.
        valrerenContext.saveLocalPrivateAppConfig(appNameRemote, privateAppConfig);
        valrerenContext.loadLocalPrivateAppConfig(appNameRemote);
      }
    } else {
      throw new AppNotExistsApiException();
    }
    return null;
  }

  @Override
  protected Integer getAction() {
    return 39;
  }
}
