package com.valreren.app.activity;

/**
 * Screen of the "quiz" section: like a challenge, the web page its section data names ("url").
 */
public class QuizActivity extends ChallengeActivity {
}
