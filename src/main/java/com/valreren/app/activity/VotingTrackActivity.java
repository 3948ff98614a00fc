package com.valreren.app.activity;

import com.valreren.app.activity.base.WebActivity;

/**
 * Screen of the "voting_track" section: the web page of its voting track.
 */
public class VotingTrackActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return section.getVotingTrackData().url;
    }
}
