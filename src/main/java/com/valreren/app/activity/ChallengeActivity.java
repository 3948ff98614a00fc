package com.valreren.app.activity;

import com.valreren.app.activity.base.WebActivity;

/**
 * Screen of the "challenge" section: the web page its section data names ("url").
 */
public class ChallengeActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return section.getChallengeData().url;
    }
}
