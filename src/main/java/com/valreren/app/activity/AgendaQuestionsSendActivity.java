package com.valreren.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;

/**
 * Form to send a question to the speakers of an agenda item.
 */
public class AgendaQuestionsSendActivity extends ValrerenActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.ask_to_the_speaker);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.ask_to_the_speaker);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
