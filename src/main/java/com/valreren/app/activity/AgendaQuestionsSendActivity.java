/*
 * Reads the AgendaItem and an optional block speaker id from the intent. It builds two parallel
 * lists, receivers and spinner labels, so that a spinner position indexes both. On send it hands
 * the chosen receiver, the sender name and the question to apiTaskFragment.sendAgendaQuestion. The
 * answer comes back through processTaskFinish, which shows a toast and closes the screen, or
 * through processTaskFinishError, which alerts only when the exception asks for it.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * Form to send a question to the speakers of an agenda item: the sender's name (the logged
 * attendee's at first), the receiver (all the speakers or one of them; only the block speaker when
 * one is given) and the question, which is required. Once sent the screen closes.
 */
public class AgendaQuestionsSendActivity extends ValrerenActionBarActivity {

    public static final String ARG_AGENDA_ITEM = "com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_AGENDA_ITEM";
    /**
     * Optional; without it the spinner offers the all-speakers entry followed by every speaker
     * found locally.
     */
    public static final String ARG_BLOCK_SPEAKER_ID = "com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_BLOCK_SPEAKER_ID";

    private AgendaItem agendaItem;
    /**
     * The receivers offered, in the spinner's order; null stands for all the speakers.
     */
    private final List<Speaker> receivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_question_send);
        setTitle(R.string.ask_to_the_speaker);
        agendaItem = (AgendaItem) getIntent().getSerializableExtra(ARG_AGENDA_ITEM);
        getSupportActionBar().setSubtitle(agendaItem.title);

        final EditText senderName = (EditText) findViewById(R.id.sender_name);
        // The name is prefilled only for a logged user; otherwise it starts empty, and the send
        // check does not require it.
        if (valrerenContext.getApiManager().isUserLogged()) {
            senderName.setText(valrerenContext.getUserManager().getUser().getAttendee().name);
        }
        List<String> names = new ArrayList<>();
        String blockSpeakerId = getIntent().getStringExtra(ARG_BLOCK_SPEAKER_ID);
        // With no block speaker, the all-speakers entry takes position 0 as a null receiver, which
        // keeps receivers and names index-aligned.
        if (blockSpeakerId == null) {
            receivers.add(null);
            names.add(getString(R.string.to_all_speakers));
        }
        for (String speakerId : agendaItem.getSpeakersIds()) {
            Speaker speaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(speakerId);
            // Ids that the local speaker repository does not know are skipped. With a block
            // speaker only the matching id is kept, e.g. ids [a, b, c] with block b give receivers
            // [b] and no null entry.
            if (speaker != null && (blockSpeakerId == null || blockSpeakerId.equals(speakerId))) {
                receivers.add(speaker);
                names.add(speaker.name);
            }
        }
        final Spinner receiver = (Spinner) findViewById(R.id.receiver);
        receiver.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // Enabled only when there is a real choice: with a block speaker there is at most one
        // entry, and with no known speakers there is only the all-speakers entry.
        receiver.setEnabled(receivers.size() > 1);

        final EditText question = (EditText) findViewById(R.id.question);
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty, so the field shows the required error and
                // nothing is sent.
                if (question.getText().toString().trim().length() == 0) {
                    question.setError(getString(R.string.required));
                } else if (existsConnectionOrAlertUser()) {
                    // The selected position indexes receivers directly, so a null receiver means
                    // all speakers; the name and question are sent untrimmed.
                    apiTaskFragment.sendAgendaQuestion(valrerenContext.getCurrentAppEvent(), agendaItem,
                            receivers.get(receiver.getSelectedItemPosition()), senderName.getText().toString(), question.getText().toString());
                }
            }
        });
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        // Other task ids are ignored. The toast uses the application context because the activity
        // finishes right after it.
        if (taskId == ApiTaskFragment.ACTION_SEND_AGENDA_QUESTION) {
            Toast.makeText(getApplicationContext(), R.string.question_sent, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException exception) {
        // Errors that don't ask for an alert are dropped, and the form stays open so the user can
        // try again.
        if (exception.mustAlertUser()) {
            UITools.alertUser(this, exception.getMessage(), true, null, null);
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
