/*
 * Web screen that loads a page into the layout's WebView on every resume. An ApiTask builds the
 * URL, with the access token added for logged-in users, and then loads it on the UI thread. The
 * URL of the last page started is saved with the instance state and reused as-is, so the user
 * returns to the page they had reached. Section screens supply the address through getUrl; without
 * a section it comes from the URL intent extra.
 */
package com.valreren.app.activity.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreren.app.R;
import com.valreren.app.api.ApiTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.utils.FlurryTools;

import java.io.IOException;

public abstract class WebActivity extends ValrerenDrawerActivity {
    public static final String URL = "com.valreren.app.activity.base.WebActivity.URL";
    private static final String BUNDLE_REMEMBER_URL = "BUNDLE_REMEMBER_URL";
    WebView webView;
    String rememberUrl = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WebView is set up only when a connection exists, so without one webView stays null.
        if(existsConnectionOrAlertUser()) {
            webView = (WebView) findViewById(R.id.web_view);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Records every page start, including links followed inside the page, so a
                    // restore reopens the latest page.
                    rememberUrl = url;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Flushes cookies once each page finishes, so session cookies survive the
                    // activity.
                    CookieSyncManager.getInstance().sync();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_REMEMBER_URL, rememberUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            rememberUrl = savedInstanceState.getString(BUNDLE_REMEMBER_URL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(section!=null){
            AppEvent appEvent = valrerenContext.getCurrentAppEvent();
            // Logs a page view for the section, with the current event id when an event is active.
            flurryFragment.pageLogEvent(this.section.type,FlurryTools.getParams(this.section.id,this.section.type,this.section.name,appEvent!=null?appEvent.id:null));
        }

        // A section with no page gives nothing to load, so no task is started.
        if (section != null && getUrl() == null) {
            return; // the section has no page to load
        }
        new ApiTask(apiTaskFragment) {
            @Override
            protected Object doAction() throws ApiException, IOException {
                OAuth2Client oAuth2Client = valrerenContext.getApiManager().getClient();

                String url;
                if (rememberUrl == null) {
                    // A fresh load appends hide_header=1, so an address u becomes u?hide_header=1,
                    // and &access_token=… is added after that when the user is logged in.
                    url =  (section != null?WebActivity.this.getUrl():getIntent().getStringExtra(URL)) + "?hide_header=1";

                    //Mostrar el hide_cabecera,  para ocultar el diseño web
                    if (valrerenContext.getApiManager().isUserLogged()) {
                        url += "&access_token=" + oAuth2Client.getGlobalAccessToken().getAccessToken();
                    }
                } else {
                    // A remembered URL is used unchanged, so no token or header flag is appended
                    // again.
                    url = rememberUrl;
                }

                final String _url2 = url;

                // WebView calls must run on the UI thread, but doAction does not run there.
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(_url2);
                    }
                });
                return null;
            }

            @Override
            protected Integer getAction() {
                return null;
            }
        }.execute();
    }

    protected abstract String getUrl();

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_web_view;
    }
}
