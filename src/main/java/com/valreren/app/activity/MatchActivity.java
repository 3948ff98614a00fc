package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "match" section.
 */
public class MatchActivity extends ValrerenSectionActivity {
}
