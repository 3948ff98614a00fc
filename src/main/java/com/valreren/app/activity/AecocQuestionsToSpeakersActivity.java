package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "questions_to_speakers" section when the app groups the questions by speaker.
 */
public class AecocQuestionsToSpeakersActivity extends ValrerenSectionActivity {
}
