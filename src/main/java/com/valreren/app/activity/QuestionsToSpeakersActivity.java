package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "questions_to_speakers" section.
 */
public class QuestionsToSpeakersActivity extends ValrerenSectionActivity {
}
