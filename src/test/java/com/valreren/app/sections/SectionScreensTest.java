/*
 * Exercises the section screens whose content comes from their own server requests: the survey
 * list and detail, the gallery, and the attendee tied to a logged user. Each test starts from the
 * demo dashboard, opens a section and polls with waitUntil, because the requests finish on
 * background tasks. fillFeedbackSurvey sets up both sending tests by opening the first survey and
 * answering its three questions. Those tests then send the answers and check the stored
 * SurveyAnswer, the screen's read-only or editable state, and what the server recorded. The
 * failure paths are reached by stopping the server in the middle of a test.
 */
package com.valreren.app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.app.R;
import com.valreren.app.activity.EventUpdateActivity;
import com.valreren.app.activity.GalleryActivity2;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.SurveyDetail2Activity;
import com.valreren.app.activity.SurveyListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.model.User;
import com.valreren.app.parser.gson.GalleryImagesParser;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

/** Section screens whose data comes from their own API calls: surveys, gallery, and the logged attendee. */
public class SectionScreensTest extends AppTestCase {

    /**
     * Takes the first child of the list_fragment container as the ListView, unlike the
     * fragment-manager lookup in SectionListsTest, so it relies on the ListView being that
     * container's first child.
     */
    private static ListView surveyList(SurveyListActivity screen) {
        return (ListView) ((ViewGroup) screen.findViewById(R.id.list_fragment)).getChildAt(0);
    }

    /** The feedback survey opened from the Surveys section, answered: 4 stars, day 1, a comment. */
    private SurveyDetail2Activity fillFeedbackSurvey() {
        SurveyListActivity surveys = openSection(openDemoDashboard(), "Surveys", SurveyListActivity.class);
        ListView list = surveyList(surveys);
        // Drains the queued tasks so the adapter holds the surveys before the first row is
        // clicked.
        waitForTasks();
        shadowOf(list).performItemClick(0);
        SurveyDetail2Activity detail = next(SurveyDetail2Activity.class);
        ViewGroup questions = detail.findViewById(R.id.question_container);
        // Questions are picked by position in the container: 0 is the rating, 1 the day
        // checkboxes, 2 the free text. find searches each question's view for a widget of the
        // given class.
        find(questions.getChildAt(0), RatingBar.class).setRating(4);
        find(questions.getChildAt(1), CheckBox.class).setChecked(true);
        find(questions.getChildAt(2), EditText.class).setText("Great talks");
        return detail;
    }

    @Test
    public void theSurveysSectionListsTheSurveysTheServerGivesForTheEvent() {
        HomeActivity home = openDemoDashboard();
        // the event's download stored them too: without them the list shows what the section's sync stores
        ValrerenContext.getInstance().getDatabaseManager().getSurveyRepository().deleteAll();

        SurveyListActivity surveys = openSection(home, "Surveys", SurveyListActivity.class);
        ListView list = surveyList(surveys);
        // The survey sync is asynchronous, so the test polls until both of the surveys the server
        // gives for the demo event are listed.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Event feedback", ((Survey) list.getAdapter().getItem(0)).name);
        Survey poll = (Survey) list.getAdapter().getItem(1);
        assertEquals("Keynote poll", poll.name);
        // The poll is tied to the keynote agenda item, the same id that the agenda tests see.
        assertEquals("demo-main-ag1", poll.getAgendaId());
        assertEquals(1, poll.getQuestionsList().size());
    }

    @Test
    public void aSentSurveyIsStoredAsSentShownReadOnlyAndReceivedByTheServer() {
        SurveyDetail2Activity detail = fillFeedbackSurvey();
        View send = detail.findViewById(R.id.send_button);
        send.performClick();
        // The success toast is the signal that the send has finished.
        waitUntil(() -> detail.getString(R.string.survey_sent).equals(latestToast()));

        // The stored answer is looked up by its survey id.
        SurveyAnswer answer = ValrerenContext.getInstance().getDatabaseManager().getSurveyAnswerRepository().findOneBySurveyId("demo-main-sv1");
        assertTrue(answer.sent);
        assertEquals(View.GONE, send.getVisibility());
        ViewGroup questions = detail.findViewById(R.id.question_container);
        RatingBar stars = find(questions.getChildAt(0), RatingBar.class);
        // After sending, the rating bar becomes an indicator only and the checkbox is disabled,
        // while both keep the given answers.
        assertTrue(stars.isIndicator());
        assertEquals(4f, stars.getRating(), 0f);
        CheckBox day1 = find(questions.getChildAt(1), CheckBox.class);
        assertTrue(day1.isChecked());
        assertFalse(day1.isEnabled());
        // Once the survey is sent, the free-text question has no EditText, so find returns null.
        assertNull(find(questions.getChildAt(2), EditText.class));

        List<JsonObject> received = server.surveyAnswers("demo", "demo-main-sv1");
        // The server holds one body for this survey, mapping each question id to its answer: a
        // number for the stars, an object of option flags for the checkbox, and a string for the
        // text.
        assertEquals(Collections.singletonList(JsonParser.parseString("{\"q1\":4,\"q2\":{\"v1\":true},\"q3\":\"Great talks\"}")), received);
    }

    @Test
    public void aSurveyTheServerDoesNotReceiveStaysUnsentAndEditable() {
        SurveyDetail2Activity detail = fillFeedbackSurvey();
        // With the server stopped, the send fails with a connection error.
        server.stop();
        detail.findViewById(R.id.send_button).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(detail.getString(R.string.error_connecting), latestDialogMessage());

        SurveyAnswer answer = ValrerenContext.getInstance().getDatabaseManager().getSurveyAnswerRepository().findOneBySurveyId("demo-main-sv1");
        // The answer is stored but stays unsent, and the send button and inputs remain usable.
        assertFalse(answer.sent);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.send_button).getVisibility());
        assertTrue(find(detail.findViewById(R.id.question_container), RatingBar.class).isEnabled());
    }

    @Test
    public void theGallerySectionShowsItsImagesByCategory() {
        GalleryActivity2 gallery = openSection(openDemoDashboard(), "Gallery", GalleryActivity2.class);
        ViewGroup categories = gallery.findViewById(R.id.categories);
        // The gallery fills asynchronously, so the test polls until any child appears.
        waitUntil(() -> categories.getChildCount() > 0);

        // a header and a grid per category, the uncategorised images last
        assertEquals(6, categories.getChildCount());
        assertEquals("Keynotes", ((TextView) categories.getChildAt(0)).getText().toString());
        assertEquals("Workshops", ((TextView) categories.getChildAt(2)).getText().toString());
        assertEquals(gallery.getString(R.string.uncategorized), ((TextView) categories.getChildAt(4)).getText().toString());
        GridView keynotes = (GridView) categories.getChildAt(1);
        assertEquals(2, keynotes.getAdapter().getCount());
        // by their order in the gallery
        assertEquals("demo-main-gim2", ((GalleryImagesParser.Image) keynotes.getAdapter().getItem(0)).id);
        assertEquals("demo-main-gim1", ((GalleryImagesParser.Image) keynotes.getAdapter().getItem(1)).id);
        assertEquals(1, ((GridView) categories.getChildAt(5)).getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.no_items_wrapper).getVisibility());
    }

    @Test
    public void anEmptyGalleryShowsItsEmptyLabelAndAFailedRefreshKeepsTheGrids() {
        HomeActivity home = openDemoDashboard();
        GalleryActivity2 backstage = openSection(home, "Backstage", GalleryActivity2.class);
        View noItems = backstage.findViewById(R.id.no_items_wrapper);
        waitUntil(() -> noItems.getVisibility() == View.VISIBLE);
        assertEquals("No backstage photos yet", ((TextView) backstage.findViewById(R.id.no_items_message)).getText().toString());
        assertEquals(0, ((ViewGroup) backstage.findViewById(R.id.categories)).getChildCount());

        // The test builds the Gallery screen itself from the started intent, keeping its
        // controller so it can pause and resume it.
        tapSection(home, "Gallery");
        ActivityController<GalleryActivity2> gallery = Robolectric.buildActivity(GalleryActivity2.class, shadowOf(application()).getNextStartedActivity()).setup();
        ViewGroup categories = gallery.get().findViewById(R.id.categories);
        waitUntil(() -> categories.getChildCount() == 6);
        // After the server stops, pause and resume trigger a refresh that fails; the six views
        // already shown must stay, and the empty label must stay hidden.
        server.stop();
        gallery.pause().resume();
        waitForTasks();
        assertEquals(6, categories.getChildCount());
        assertEquals(View.GONE, gallery.get().findViewById(R.id.no_items_wrapper).getVisibility());
    }

    @Test
    public void aLoggedUsersAttendeeIsLoadedAtLoginAndRefreshedAfterAnEventUpdate() {
        // The flag is set on the server for the demo app before the dashboard opens, so the login
        // below runs with it.
        server.setAppFlag("demo", "users_attend_to_event_when_registering", false);
        HomeActivity home = openDemoDashboard();
        home.apiTaskFragment.login("ana@example.org", "demo1234");
        UserManager users = ValrerenContext.getInstance().getUserManager();
        waitUntil(() -> users.getUser().getLogged());
        Attendee attendee = users.getUser().getAttendee();
        assertEquals("demo-at1", attendee.id);
        assertEquals("Ana Ruiz", attendee.name);
        // The attendee's events to attend hold just the main event.
        assertEquals(Collections.singletonList("demo-main"), attendee.getEventsToAssist());

        // she attends the event: she is not asked to
        ShadowAlertDialog.reset();
        // A fresh dashboard that shows no dialog proves the attendee is not prompted to attend.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Saving an empty attendee makes the refresh visible: only a reload after the event update
        // brings demo-at1 back.
        User user = users.getUser();
        user.setAttendee(new Attendee());
        users.saveUser(user);
        Robolectric.buildActivity(EventUpdateActivity.class).setup().get().updateEvent(null);
        // The update ends by starting the dashboard; the attendee reload that follows is
        // asynchronous, hence the poll.
        next(HomeActivity.class);
        waitUntil(() -> "demo-at1".equals(users.getUser().getAttendee().id));
    }
}
