package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "page" section.
 */
public class SinglePageActivity extends ValrerenSectionActivity {
}
