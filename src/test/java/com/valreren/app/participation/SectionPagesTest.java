/*
 * Tests for several sections opened through openSection or the multi app's events list, each
 * checked against a screen's views or the data the test server keeps. assertLoads finds the
 * WebView in a section screen's window and compares the last URL it loaded with the section's page
 * plus a hide_header query. The other tests read the developer settings text, register and
 * unregister the device with one event, save match choices, and send a rating through the
 * dashboard's api task fragment, then compare the server's JSON lists with the attendee model.
 */
package com.valreren.app.participation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valreren.app.R;
import com.valreren.app.activity.ChallengeActivity;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MatchActivity;
import com.valreren.app.activity.QuizActivity;
import com.valreren.app.activity.VotingTrackActivity;
import com.valreren.app.activity.debug.DevSettingsActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Speaker;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;

import java.util.Collections;

/** The sections that show a web page, the developer settings, matchmaking, ratings, and the device's registration to an installed event. */
public class SectionPagesTest extends AppTestCase {

    /**
     * find searches the screen's whole decor view for a WebView. The wait ends at the first loaded
     * URL, which must be the page with ?hide_header=1 appended.
     */
    private void assertLoads(HomeActivity home, String section, Class<? extends Activity> screen, String url) {
        WebView webView = find(openSection(home, section, screen).getWindow().getDecorView(), WebView.class);
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(url + "?hide_header=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theVotingChallengeAndQuizSectionsLoadThePageTheirDataNames() {
        HomeActivity home = openDemoDashboard();
        assertLoads(home, "Vote", VotingTrackActivity.class, "https://example.org/vote");
        assertLoads(home, "Challenge", ChallengeActivity.class, "https://example.org/challenge");
        assertLoads(home, "Quiz", QuizActivity.class, "https://example.org/quiz");
    }

    @Test
    public void theDeveloperSettingsShowWhatTheAppRunsAgainst() {
        DevSettingsActivity settings = openSection(openDemoDashboard(), "Developer settings", DevSettingsActivity.class);
        String text = ((TextView) settings.findViewById(R.id.section_name)).getText().toString();
        // Passing the text as the message shows the whole settings text if the prefix does not
        // match.
        assertTrue(text, text.startsWith("API: http://127.0.0.1:18080/demo\nApp: demo\nEvent: demo-main, version 3\n"));
    }

    @Test
    public void theDeviceIsRegisteredToTheEventItInstallsInAMultiEventApp() {
        downloadApp("MULTI2026");
        AllEventsActivity events = next(AllEventsActivity.class);
        ListView list = events.findViewById(R.id.list);
        // The events list shows both events of the multi app; clicking the first installs
        // multi-conf, so only that event records the device and multi-vip records none.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        HomeActivity home = next(HomeActivity.class);
        waitUntil(() -> server.eventDevices("multi", "multi-conf").size() == 1);
        assertTrue(server.eventDevices("multi", "multi-vip").isEmpty());

        // Unregistering through the api task fragment removes the device from multi-conf on the
        // server.
        home.apiTaskFragment.unRegisterAppEvent("multi-conf");
        waitUntil(() -> server.eventDevices("multi", "multi-conf").isEmpty());
    }

    @Test
    public void theMatchItemsTheAttendeeLooksForAndOffersAreSavedInTheProfile() {
        MatchActivity match = openSection(openDemoDashboardLoggedAs("ana@example.org", "demo1234"), "Matchmaking", MatchActivity.class);
        ViewGroup items = match.findViewById(R.id.match_items);
        // Three match items: the first is offered, the second searched. Unchecking the second's
        // search and checking the third's leaves search as mi3 alone and offer as mi1, which the
        // server and the attendee model must both hold.
        assertEquals(3, items.getChildCount());
        assertTrue(((CheckBox) items.getChildAt(0).findViewById(R.id.offer)).isChecked());
        CheckBox hiring = items.getChildAt(1).findViewById(R.id.search);
        assertTrue(hiring.isChecked());
        hiring.setChecked(false);
        ((CheckBox) items.getChildAt(2).findViewById(R.id.search)).setChecked(true);
        match.findViewById(R.id.send_button).performClick();
        waitUntil(() -> match.getString(R.string.match_saved).equals(latestToast()));

        // Parsed JSON trees are compared, so the formatting of the server's answer does not
        // matter.
        assertEquals(JsonParser.parseString("[\"mi3\"]"), server.attendeeList("demo", "demo-at1", "match_item_ids_search"));
        assertEquals(JsonParser.parseString("[\"mi1\"]"), server.attendeeList("demo", "demo-at1", "match_item_ids_offer"));
        assertEquals(Collections.singletonList("mi3"), ValrerenContext.getInstance().getUserManager().getUser().getAttendee().getMatchSearchIds());
    }

    @Test
    public void aRatingIsKeptByTheServerAndTheAttendee() {
        HomeActivity home = openDemoDashboardLoggedAs("ana@example.org", "demo1234");
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        Speaker speaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById("demo-main-sp1");
        // Rating speaker demo-main-sp1 with 4 must reach the attendee's ratings map and the server
        // as a single speaker rating of value 4.
        home.apiTaskFragment.createRating(valrerenContext.getCurrentAppEvent(), speaker, 4f);
        waitUntil(() -> valrerenContext.getUserManager().getUser().getAttendee().ratings.containsKey("demo-main-sp1"));
        assertEquals(4f, valrerenContext.getUserManager().getUser().getAttendee().ratings.get("demo-main-sp1").value, 0f);
        assertEquals(JsonParser.parseString("[{\"object_id\":\"demo-main-sp1\",\"object_type\":\"speaker\",\"value\":4}]"),
                server.attendeeList("demo", "demo-at1", "ratings"));
    }
}
