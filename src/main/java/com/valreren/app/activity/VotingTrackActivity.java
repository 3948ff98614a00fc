package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "voting_track" section.
 */
public class VotingTrackActivity extends ValrerenSectionActivity {
}
