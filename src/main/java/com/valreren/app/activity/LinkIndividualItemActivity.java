package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "link_individual_item" section.
 */
public class LinkIndividualItemActivity extends ValrerenSectionActivity {
}
