package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "register" section.
 */
public class RegisterActivity extends ValrerenSectionActivity {
}
