/*
 * Tests for the Ask the speakers section of the demo dashboard. openQuestionsOf opens the target
 * list and taps a row to reach that session's questions; row 0 is a session open to questions and
 * row 1 one whose questions are closed. The tests read AgendaQuestion items from the asksList
 * adapter, send and vote through the screens' buttons, and check the questions the server stores
 * for demo-main-ag1. The last test turns on the app flag that lists targets by speaker and checks
 * that the send form then fixes the receiver.
 */
package com.valreren.app.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valreren.app.R;
import com.valreren.app.activity.AecocQuestionsToSpeakersActivity;
import com.valreren.app.activity.AgendaQuestionDetailActivity;
import com.valreren.app.activity.AgendaQuestionsActivity;
import com.valreren.app.activity.AgendaQuestionsSendActivity;
import com.valreren.app.activity.QuestionsToSpeakersActivity;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;

import java.util.List;

/** Questions to the speakers of an agenda item: the list by votes, sending, voting and the closed ones. */
public class AgendaQuestionsTest extends AppTestCase {

    /**
     * row is the adapter position in the targets list; the tap must start the questions screen,
     * which is returned.
     */
    private AgendaQuestionsActivity openQuestionsOf(int row) {
        QuestionsToSpeakersActivity targets = openSection(openDemoDashboard(), "Ask the speakers", QuestionsToSpeakersActivity.class);
        shadowOf((ListView) targets.findViewById(R.id.targets)).performItemClick(row);
        return next(AgendaQuestionsActivity.class);
    }

    private static ListView questionList(AgendaQuestionsActivity questions) {
        return questions.findViewById(R.id.asksList);
    }

    private static AgendaQuestion question(AgendaQuestionsActivity questions, int position) {
        return (AgendaQuestion) questionList(questions).getAdapter().getItem(position);
    }

    @Test
    public void theQuestionsOfASessionAreListedByVotesAndASentQuestionReachesTheServer() {
        AgendaQuestionsActivity questions = openQuestionsOf(0);
        ListView list = questionList(questions);
        // Two questions are stored; the first row is the one with the most votes, 2.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("What comes next year?", question(questions, 0).body);
        assertEquals(2, (int) question(questions, 0).voteNum);

        // Tapping the second row opens its detail screen with that question's body.
        shadowOf(list).performItemClick(1);
        AgendaQuestionDetailActivity detail = next(AgendaQuestionDetailActivity.class);
        assertEquals("Will the slides be shared?", ((TextView) detail.findViewById(R.id.body)).getText().toString());

        questions.findViewById(R.id.send_question_button).performClick();
        AgendaQuestionsSendActivity send = next(AgendaQuestionsSendActivity.class);
        ((EditText) send.findViewById(R.id.sender_name)).setText("Eva");
        ((Spinner) send.findViewById(R.id.receiver)).setSelection(1);
        ((EditText) send.findViewById(R.id.question)).setText("Which tools do you use?");
        send.findViewById(R.id.send_button).performClick();
        waitUntil(() -> send.getString(R.string.question_sent).equals(latestToast()));
        // The toast and the finishing screen confirm the send. The server then holds three
        // questions with the new one last, and onRefresh reloads the list to three.
        assertTrue(send.isFinishing());

        List<JsonObject> stored = server.agendaQuestions("demo", "demo-main", "demo-main-ag1");
        assertEquals(3, stored.size());
        JsonObject sent = stored.get(2);
        assertEquals("Eva", sent.get("fullname").getAsString());
        assertEquals("demo-main-sp1", sent.getAsJsonObject("speaker").get("id").getAsString());
        questions.onRefresh();
        waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aQuestionWithoutTextIsNotSent() {
        AgendaQuestionsActivity questions = openQuestionsOf(0);
        questions.findViewById(R.id.send_question_button).performClick();
        AgendaQuestionsSendActivity send = next(AgendaQuestionsSendActivity.class);
        // With no text, the question field gets the required error, the form stays open and the
        // server still holds two questions.
        send.findViewById(R.id.send_button).performClick();
        waitForTasks();
        assertEquals(send.getString(R.string.required), ((EditText) send.findViewById(R.id.question)).getError().toString());
        assertFalse(send.isFinishing());
        assertEquals(2, server.agendaQuestions("demo", "demo-main", "demo-main-ag1").size());
    }

    /** Taps the vote button of the row of the question and waits until the list is loaded again with its new count. */
    private static void vote(AgendaQuestionsActivity questions, String id, int expectedVotes) {
        ListView list = questionList(questions);
        // Clicks the voting container of a freshly built row for the matching question; if no row
        // matches, nothing is clicked and the wait cannot succeed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (question(questions, i).id.equals(id)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.voting_num_container).performClick();
            }
        }
        // The question is found by id on every poll, not by position, because the list is reloaded
        // and can be reordered after a vote.
        waitUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (question(questions, i).id.equals(id)) return question(questions, i).voteNum == expectedVotes;
            }
            return false;
        });
    }

    @Test
    public void aVoteCountsOnceAndCanBeTakenBack() {
        AgendaQuestionsActivity questions = openQuestionsOf(0);
        waitUntil(() -> questionList(questions).getAdapter().getCount() == 2);
        // The first vote raises demo-main-aq1 from 1 to 2 votes and its server voter list to two;
        // the second tap returns both to 1.
        vote(questions, "demo-main-aq1", 2);
        assertEquals(2, server.agendaQuestions("demo", "demo-main", "demo-main-ag1").get(0).getAsJsonArray("voters").size());
        // now sorted by votes and date, the voted question shows as voted: a second tap takes the vote back
        vote(questions, "demo-main-aq1", 1);
        assertEquals(1, server.agendaQuestions("demo", "demo-main", "demo-main-ag1").get(0).getAsJsonArray("voters").size());
    }

    @Test
    public void aSessionWhoseQuestionsAreClosedSaysSoInsteadOfOpeningTheForm() {
        AgendaQuestionsActivity questions = openQuestionsOf(1);
        // For a closed session the empty message appears and a dialog says questions are closed;
        // no send form is started.
        waitUntil(() -> questions.findViewById(R.id.no_items_message).isShown());
        assertEquals(questions.getString(R.string.question_send_closed), latestDialogMessage());
        assertNull(shadowOf(application()).getNextStartedActivity());
    }

    @Test
    public void anAppThatGroupsQuestionsBySpeakerSendsThemToTheChosenSpeaker() {
        // With this flag the targets are speakers: one entry joining speaker and session, and a
        // send form whose receiver spinner holds only that speaker and is disabled.
        server.setAppFlag("demo", "speaker_questions_by_speaker", true);
        AecocQuestionsToSpeakersActivity targets = openSection(openDemoDashboard(), "Ask the speakers", AecocQuestionsToSpeakersActivity.class);
        ListView list = targets.findViewById(R.id.targets);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Laura Pinto · Opening keynote", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        next(AgendaQuestionsActivity.class).findViewById(R.id.send_question_button).performClick();
        Spinner receiver = next(AgendaQuestionsSendActivity.class).findViewById(R.id.receiver);
        assertEquals(1, receiver.getAdapter().getCount());
        assertEquals("Laura Pinto", receiver.getSelectedItem());
        assertFalse(receiver.isEnabled());
    }
}
