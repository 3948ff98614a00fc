package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "videos" section.
 */
public class VideoListActivity extends ValrerenSectionActivity {
}
