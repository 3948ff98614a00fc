/*
 * Checks survey behaviour through the UI and through the data layer. Sections are opened from the
 * demo dashboard with openSection, and answers go out through the detail screen's send button.
 * Each outcome is read both from the app's local repositories and from the answers the API server
 * recorded. The last test edits a stored survey's dates in the repository and reads the pending
 * count that the section manager derives from them.
 */
package com.valreren.app.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonParser;
import com.valreren.app.R;
import com.valreren.app.activity.SingleSurveyActivity;
import com.valreren.app.activity.SurveyDetail2Activity;
import com.valreren.app.activity.SurveyListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.model.Survey;
import com.valreren.app.repository.SurveyRepository;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;

/** The single-survey section and the survey rules: a required answer, one choice among several, the dates. */
public class SurveyRulesTest extends AppTestCase {

    @Test
    public void theSingleSurveySectionOpensItsSurvey() {
        // The single-survey screen finishes itself and starts the survey detail, so isFinishing is
        // already true before next() picks up the detail activity.
        SingleSurveyActivity single = openSection(openDemoDashboard(), "Feedback", SingleSurveyActivity.class);
        assertTrue(single.isFinishing());
        SurveyDetail2Activity detail = next(SurveyDetail2Activity.class);
        assertEquals("demo-main-sv1", detail.getIntent().getStringExtra("id"));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.question_container)).getChildCount());
    }

    @Test
    public void aRequiredQuestionLeftUnansweredIsMarkedAndNothingIsSent() {
        openSection(openDemoDashboard(), "Feedback", SingleSurveyActivity.class);
        SurveyDetail2Activity detail = next(SurveyDetail2Activity.class);
        // Sending with nothing answered gives the invalid toast and marks only the required
        // question, here the first one. The second question stays unmarked because it is optional.
        detail.findViewById(R.id.send_button).performClick();
        assertEquals(detail.getString(R.string.survey_invalid), latestToast());
        ViewGroup questions = detail.findViewById(R.id.question_container);
        assertEquals(View.VISIBLE, questions.getChildAt(0).findViewById(R.id.require_error).getVisibility());
        assertEquals(View.GONE, questions.getChildAt(1).findViewById(R.id.require_error).getVisibility());
        // Waiting for queued API tasks first means the two empty results below show that nothing
        // was stored or sent, not that it was still under way.
        waitForTasks();
        assertNull(ValrerenContext.getInstance().getDatabaseManager().getSurveyAnswerRepository().findOneBySurveyId("demo-main-sv1"));
        assertTrue(server.surveyAnswers("demo", "demo-main-sv1").isEmpty());
    }

    @Test
    public void aChangedSingleChoiceSendsTheLastOptionChosen() {
        SurveyListActivity surveys = openSection(openDemoDashboard(), "Surveys", SurveyListActivity.class);
        waitForTasks();
        // The survey list fragment's first child is the ListView, and row 1 is the second survey,
        // demo-main-sv2.
        shadowOf((ListView) ((ViewGroup) surveys.findViewById(R.id.list_fragment)).getChildAt(0)).performItemClick(1);
        SurveyDetail2Activity detail = next(SurveyDetail2Activity.class);
        RadioGroup options = find(detail.findViewById(R.id.question_container), RadioGroup.class);
        ((RadioButton) options.getChildAt(0)).setChecked(true);
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        // Option 0 and then option 1 were checked in the same RadioGroup, so only the later choice
        // counts. The server must hold exactly one answer, mapping q4 to v4 true.
        detail.findViewById(R.id.send_button).performClick();
        // The sent toast comes after the upload, so once it shows, the server already has the
        // answer.
        waitUntil(() -> detail.getString(R.string.survey_sent).equals(latestToast()));
        assertEquals(Collections.singletonList(JsonParser.parseString("{\"q4\":{\"v4\":true}}")), server.surveyAnswers("demo", "demo-main-sv2"));
    }

    @Test
    public void onlyTheSurveysInTheirDatesAndNotSentArePending() {
        openDemoDashboard();
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        AppEvent event = valrerenContext.getCurrentAppEvent();
        Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType(Section.TYPE_SURVEYS, event.id);
        // With the demo seed, two surveys start out pending.
        assertEquals(2, valrerenContext.getSectionManager().getNbItemsPending(section, event));

        SurveyRepository repository = valrerenContext.getDatabaseManager().getSurveyRepository();
        Survey poll = (Survey) repository.findOneById("demo-main-sv2");
        // A dateTo one day (86400000 ms) in the past takes demo-main-sv2 out of the count, so the
        // count drops from 2 to 1.
        poll.dateTo = new Date(System.currentTimeMillis() - 86400000L);
        repository.update(poll);
        assertEquals(1, valrerenContext.getSectionManager().getNbItemsPending(section, event));
        // With dateTo cleared and dateFrom set one day ahead, the survey stays out of the count,
        // because a survey not yet open is not pending either.
        poll.dateTo = null;
        poll.dateFrom = new Date(System.currentTimeMillis() + 86400000L);
        repository.update(poll);
        assertEquals(1, valrerenContext.getSectionManager().getNbItemsPending(section, event));
    }
}
