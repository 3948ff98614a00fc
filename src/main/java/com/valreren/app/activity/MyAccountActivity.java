package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "my_account" section.
 */
public class MyAccountActivity extends ValrerenSectionActivity {
}
