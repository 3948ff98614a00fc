/*
 * Shows one AgendaQuestion, received whole as a serializable extra. It reuses the
 * list_item_questions row layout as the full screen, filling the sender, receiver and body and
 * hiding the vote counter.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.model.AgendaQuestion;

/**
 * One question asked to the speakers of an agenda item: who asked it, to whom and its text.
 */
public class AgendaQuestionDetailActivity extends ValrerenActionBarActivity {

    public static final String ARG_AGENDA_QUESTION_ITEM = "com.valreren.app.activity.AgendaQuestionDetailActivity.ARG_AGENDA_QUESTION_ITEM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_item_questions);
        setTitle(R.string.title_agenda_question_detail);
        // Callers must put ARG_AGENDA_QUESTION_ITEM, because every following line reads fields of
        // this object.
        AgendaQuestion question = (AgendaQuestion) getIntent().getSerializableExtra(ARG_AGENDA_QUESTION_ITEM);
        ((TextView) findViewById(R.id.name)).setText(question.fullName);
        // A question without a speaker was addressed to every speaker, so the receiver shows the
        // to_all_speakers text.
        if (question.speaker != null) {
            ((TextView) findViewById(R.id.nameTo)).setText(question.speaker.name);
        } else {
            ((TextView) findViewById(R.id.nameTo)).setText(R.string.to_all_speakers);
        }
        ((TextView) findViewById(R.id.body)).setText(question.body);
        // The row layout's voting counter is hidden here, since only the question itself is shown.
        findViewById(R.id.voting_num_container).setVisibility(View.GONE);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
