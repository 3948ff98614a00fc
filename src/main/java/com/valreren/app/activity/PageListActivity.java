package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "info" section.
 */
public class PageListActivity extends ValrerenSectionActivity {
}
