/*
 * Robolectric tests that drive the demo event's dashboard against the test server held by the base
 * case, then check views, started intents, dialogs and stored data. The cells helper flattens the
 * dashboard's rows into one ordered list, and the section tests compare those cells with the
 * section manager's list and with the intent each click starts. Other tests change the stored
 * event version, restart the server, build notification intents through
 * Notification.populateIntent, or change connectivity and broadcast it, then wait for the screens
 * to react. Shared state is read through the ValrerenContext singleton after openDemoDashboard has
 * set the current event.
 */
package com.valreren.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.EventUpdateActivity;
import com.valreren.app.activity.GlobalNotificationListActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MessagesThreadListActivity;
import com.valreren.app.activity.NotificationListActivity;
import com.valreren.app.activity.SpeakersListActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.service.CheckUpdatesBackgroundService;
import com.valreren.app.service.Notification;
import com.valreren.app.support.AppTestCase;
import com.valreren.app.ui.widget.CustomSwipeToRefresh;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/** The event dashboard, its drawer, section routing and the base screen's update and session handling. */
public class DashboardTest extends AppTestCase {

    /**
     * Walks every row child of sections_list and collects its children in order, so index 0 is the
     * first cell of the first row and the last index is the last cell of the last row. It also
     * asserts that no row holds more cells than the nb_items_dashboard integer resource allows.
     */
    private static List<View> cells(HomeActivity home) {
        List<View> cells = new ArrayList<>();
        LinearLayout rows = home.findViewById(R.id.sections_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The cast assumes every child of sections_list is a LinearLayout row; any other view
            // throws ClassCastException and fails the test.
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            assertTrue(row.getChildCount() <= home.getResources().getInteger(R.integer.nb_items_dashboard));
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.add(row.getChildAt(j));
            }
        }
        return cells;
    }

    /**
     * The cast fails if the id names a view that is not a TextView, and an id missing from the
     * view gives a NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The lookup is scoped to the current event's id, so it only works after the dashboard has set
     * a current event.
     */
    private Section sectionOfType(String type) {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        return valrerenContext.getDatabaseManager().getSectionRepository().findOneByType(type, valrerenContext.getCurrentAppEvent().id);
    }

    @Test
    public void dashboardShowsTheSectionsInRowsWithBadgesAndTheSponsors() {
        HomeActivity home = openDemoDashboard();
        List<View> cells = cells(home);
        // Counts the sections that must get a cell: a non-negative position, not the home section
        // itself, and a screen class for its type. A section failing any of the three gets no
        // cell.
        int shown = 0;
        for (Section section : ValrerenContext.getInstance().getSectionManager().getAllDashBoardSections()) {
            if (section.position >= 0 && !section.type.equals("home") && section.getActivityByType() != null) {
                shown++;
            }
        }
        assertEquals(shown, cells.size());
        // The first and last names check the order of the cells as well as their number.
        assertEquals("Agenda", text(cells.get(0), R.id.name));
        assertEquals("Access control", text(cells.get(cells.size() - 1), R.id.name));
        for (View cell : cells) {
            // Only the Notifications cell is checked; its badge must be visible and show 2, the
            // two unread notifications of the demo event.
            if (text(cell, R.id.name).equals("Notifications")) {
                assertEquals(View.VISIBLE, cell.findViewById(R.id.badge).getVisibility());
                assertEquals("2", text(cell, R.id.badge));
            }
        }
        HListView sponsors = home.findViewById(R.id.sponsors_list);
        assertEquals(View.VISIBLE, sponsors.getVisibility());
        assertTrue(sponsors.getChildCount() > 0);
        // The test ends only after the server has recorded a device for the demo app, so the
        // dashboard's registration call is finished.
        waitUntil(() -> !server.registeredDevices("demo").isEmpty());
    }

    @Test
    public void aLoggedUserWhoDoesNotAttendIsAskedOnceToAttend() {
        // With this flag off, logging in does not make the user an attendee, which is the case
        // where the attend prompt appears.
        server.setAppFlag("demo", "users_attend_to_event_when_registering", false);
        HomeActivity home = openDemoDashboard();
        home.apiTaskFragment.login("bruno@example.org", "demo5678");
        waitUntil(() -> ValrerenContext.getInstance().getUserManager().getUser().getLogged());

        // A second dashboard, built after the login, must show the attend prompt; its positive
        // button sends the attend request, and the success toast confirms that it went through.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(again.getString(R.string.ask_attend_to_event), latestDialogMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> again.getString(R.string.attendee_registered_event_success).equals(latestToast()));

        // The reset clears the recorded dialogs; without it the first dialog would still be the
        // latest and the null check could not pass. The third launch asking nothing is what shows
        // the prompt comes only once.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachSectionOpensItsScreenOnThatSectionFromTheDashboardAndTheDrawer() throws Exception {
        HomeActivity home = openDemoDashboard();
        // Each cell's click starts an intent with a section_id extra; the inner loop finds the
        // section with that id, then its name must match the cell and its screen class the
        // intent's component.
        List<Section> sections = ValrerenContext.getInstance().getSectionManager().getAllDashBoardSections();
        for (View cell : cells(home)) {
            cell.performClick();
            Intent started = shadowOf(application()).getNextStartedActivity();
            Section section = null;
            for (Section candidate : sections) {
                if (candidate.id.equals(started.getStringExtra("section_id"))) {
                    section = candidate;
                }
            }
            assertNotNull(section);
            assertEquals(text(cell, R.id.name), section.name);
            assertEquals(section.getActivityByType().getName(), started.getComponent().getClassName());
            // The screen is built from the started intent itself, so the check also covers the
            // screen reading section_id and resolving the same section. asSubclass fails on a
            // class that is not an Activity, and the cast expects every section screen to extend
            // ValrerenActionBarActivity.
            Class<?> screen = Class.forName(started.getComponent().getClassName());
            ValrerenActionBarActivity opened = (ValrerenActionBarActivity) Robolectric
                    .buildActivity(screen.asSubclass(Activity.class), started).setup().get();
            assertEquals(section.id, opened.getSection().id);
            // Waits until no task is running before the next cell, so work started by one screen
            // does not overlap the next.
            waitUntil(() -> ValrerenContext.getInstance().getManagerTask().getRunningTask() == null);
        }

        // The drawer's list is the first child of navigation_drawer. The loop clicks the position
        // whose Section has the speakers id; if no item matches, no click is made.
        ListView drawer = (ListView) ((ViewGroup) home.findViewById(R.id.navigation_drawer)).getChildAt(0);
        Section speakers = sectionOfType("speakers");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Section) drawer.getAdapter().getItem(i)).id.equals(speakers.id)) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        SpeakersListActivity opened = next(SpeakersListActivity.class);
        assertEquals(speakers.id, opened.getSection().id);
    }

    @Test
    public void aNewerEventVersionIsOfferedAndTheUpdateLeadsBackToTheSection() {
        openDemoDashboard();
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        AppEvent event = valrerenContext.getCurrentAppEvent();
        // Setting the stored version to 1 and resetting the update check makes the server's event
        // newer, so the next section opened must offer the update.
        event.version = 1;
        valrerenContext.getDatabaseManager().getAppEventRepository().update(event);
        valrerenContext.resetCheckForUpdates(event.id);

        Section speakers = sectionOfType("speakers");
        // The speakers screen is opened directly with its section_id, not through the dashboard,
        // so the update must lead back to this screen.
        Intent open = new Intent(application(), SpeakersListActivity.class).putExtra("section_id", speakers.id);
        Robolectric.buildActivity(SpeakersListActivity.class, open).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application().getString(R.string.sync_update_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        EventUpdateActivity update = next(EventUpdateActivity.class);
        // After the update the speakers screen opens again on the same section, and the stored
        // version is the server's 3.
        update.updateEvent(null);
        SpeakersListActivity back = next(SpeakersListActivity.class);
        assertEquals(speakers.id, back.getSection().id);
        assertEquals(Integer.valueOf(3), valrerenContext.getCurrentAppEvent().version);
    }

    @Test
    public void pullToRefreshChecksTheEventAndAnExpiredSessionRestartsTheApp() {
        HomeActivity home = openDemoDashboard();
        CustomSwipeToRefresh swipe = home.findViewById(R.id.swipe_container);
        // setRefreshing is set by hand because onRefresh is called directly instead of through a
        // swipe; the spinner turning off shows that the refresh ended.
        swipe.setRefreshing(true);
        home.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());

        // the server forgets the token it gave: the next call is not authorized
        restartServer();
        swipe.setRefreshing(true);
        home.onRefresh();
        // The unauthorized answer must send the app back to the splash screen and log the user
        // out.
        next(SplashActivity.class);
        assertFalse(ValrerenContext.getInstance().getUserManager().getUser().getLogged());
    }

    @Test
    public void notificationsOpenTheirScreens() {
        openDemoDashboard();
        // The message and notification types open the event's own screens on the matching
        // sections. An empty event id opens the global list, which is only checked to have a
        // section.
        String eventId = ValrerenContext.getInstance().getCurrentAppEvent().id;

        assertEquals(sectionOfType("messages").id, openNotification("message", eventId, MessagesThreadListActivity.class).getSection().id);
        assertEquals(sectionOfType("notifications").id, openNotification("notification", eventId, NotificationListActivity.class).getSection().id);
        assertNotNull(openNotification("notification", "", GlobalNotificationListActivity.class).getSection());

        // an unknown event is no target
        shadowOf(application()).clearNextStartedActivities();
        home(notification("notification", "no-such-event"));
        assertNull(shadowOf(application()).getNextStartedActivity());
    }

    /**
     * Builds a Notification with the fixed message "Hello" and writes it into an empty intent
     * through populateIntent, so its fields travel as extras.
     */
    private static Intent notification(String type, String eventId) {
        Notification notification = new Notification();
        notification.type = type;
        notification.eventId = eventId;
        notification.message = "Hello";
        Intent intent = new Intent();
        notification.populateIntent(intent);
        return intent;
    }

    /**
     * Copies the notification extras onto an explicit HomeActivity intent and runs the activity to
     * setup, leaving the dashboard to pick the screen.
     */
    private void home(Intent extras) {
        Intent intent = new Intent(application(), HomeActivity.class).putExtras(extras);
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /**
     * Also checks that the opened screen's intent still carries the notification, read back
     * through getNotificationFromIntent with its "Hello" message.
     */
    private <T extends ValrerenActionBarActivity> T openNotification(String type, String eventId, Class<T> screen) {
        home(notification(type, eventId));
        T opened = next(screen);
        assertEquals("Hello", Notification.getNotificationFromIntent(opened.getIntent()).message);
        return opened;
    }

    @Test
    public void theBackgroundServiceStartsOnceAndTheScreensShowTheConnectionBanner() {
        HomeActivity home = openDemoDashboard();
        List<Intent> services = new ArrayList<>();
        Intent service;
        // Drains every service start the shadow recorded; exactly one is allowed, and it must be
        // the background update service.
        while ((service = shadowOf(application()).getNextStartedService()) != null) {
            services.add(service);
        }
        assertEquals(1, services.size());
        assertEquals(CheckUpdatesBackgroundService.class.getName(), services.get(0).getComponent().getClassName());
        // The service is then run by hand with start flags 0 and start id 1.
        Robolectric.buildService(CheckUpdatesBackgroundService.class, services.get(0)).create().startCommand(0, 1);

        View banner = home.findViewById(R.id.system_info_container);
        // Each connectivity change is followed by a CONNECTIVITY_ACTION broadcast for the screens
        // to see. The banner shows error_no_connection while offline and returns to GONE once
        // online.
        setOnline(false);
        application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.error_no_connection), text(banner, R.id.message));

        setOnline(true);
        application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> banner.getVisibility() == View.GONE);
    }
}
