package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "sponsors" section.
 */
public class SponsorsListActivity extends ValrerenSectionActivity {
}
