package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "quiz" section.
 */
public class QuizActivity extends ValrerenSectionActivity {
}
