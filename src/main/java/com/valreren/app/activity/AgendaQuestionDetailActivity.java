package com.valreren.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;

/**
 * One question asked to the speakers of an agenda item.
 */
public class AgendaQuestionDetailActivity extends ValrerenActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_agenda_question_detail);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.title_agenda_question_detail);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
