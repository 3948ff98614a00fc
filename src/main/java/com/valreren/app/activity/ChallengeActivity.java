package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "challenge" section.
 */
public class ChallengeActivity extends ValrerenSectionActivity {
}
