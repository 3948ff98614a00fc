package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "social media" section.
 */
public class SocialMediaListActivity extends ValrerenSectionActivity {
}
