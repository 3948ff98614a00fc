package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "login" section.
 */
public class LoginActivity extends ValrerenSectionActivity {
}
