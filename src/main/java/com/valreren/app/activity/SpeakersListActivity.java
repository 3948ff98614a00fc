package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "speakers" section.
 */
public class SpeakersListActivity extends ValrerenSectionActivity {
}
