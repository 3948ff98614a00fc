/*
 * Drives the app's entry paths end to end through the AppTestCase helpers. Each test enters a code
 * or launches MainActivity with an extra, then follows the chain of started activities with
 * next(), which fails when the next intent targets another class. The assertions then read the
 * ValrerenContext singleton, the stored AppPreferences and the API server that the base class
 * starts before each test, so every test begins from the same fresh process state and seed data.
 */
package com.valreren.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.activity.MyEventsActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.support.AppTestCase;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The start of the program: from the code-entry screen to an event's dashboard. */
public class StartFlowTest extends AppTestCase {

    @Test
    public void applicationStartInitialisesFirebaseAndStoresTheDebugFlag() {
        // The base class runs with a lazily loaded application, so this call creates it before
        // FirebaseApp is queried.
        application();
        assertEquals("1:000000000000:android:0000000000000000", FirebaseApp.getInstance().getOptions().getApplicationId());
        AppPreferences stored = new AppPreferences(application());
        assertFalse(stored.config.global.debug);
    }

    @Test
    public void knownCodeDownloadsTheAppAndOpensItsDashboard() {
        // Follows code entry, app detail, download and splash for the code DEMO2026, and ends on
        // HomeActivity.
        HomeActivity home = openDemoDashboard();

        LinearLayout rows = home.findViewById(R.id.sections_list);
        assertTrue(rows.getChildCount() > 0);
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        AppEvent event = valrerenContext.getCurrentAppEvent();
        assertEquals("demo-main", event.id);
        assertTrue(event.downloaded);
        List<Section> sections = valrerenContext.getSectionManager().getAllDashBoardSections();
        // Only a lower bound is checked, so adding sections to the seed does not break the test.
        assertTrue(sections.size() > 30);
        assertEquals("demo", valrerenContext.getApp().name);
        assertTrue(new AppPreferences(application()).config.installed);
    }

    @Test
    public void codeEntryErrors() {
        // After an empty code the main looper is drained, and then neither an activity nor a
        // dialog may appear.
        MainActivity main = enterCode("");
        shadowOf(main.getMainLooper()).idle();
        assertNull(shadowOf(application()).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An unknown code is rejected only after the background lookup, so the test waits for the
        // toast instead of reading it at once.
        enterCode("NOPE");
        waitUntil(() -> latestToast() != null);
        assertEquals(main.getString(R.string.incorrect_download_app_code), latestToast());
        assertNull(shadowOf(application()).getNextStartedActivity());

        // With the first network info kept and then replaced by null, the known code gives the
        // no-connection dialog. The dialog is read without waiting, so it must already be showing
        // when enterCode returns.
        setOnline(false);
        enterCode("DEMO2026");
        assertEquals(main.getString(R.string.error_no_connection), latestDialogMessage());
    }

    @Test
    public void openingAnAppOfflineUsesItsSavedConfigsOrSendsToTheAppList() {
        // Downloading the demo first leaves its configs saved, and the network is then cut for
        // both launches below.
        openDemoDashboard();
        setOnline(false);

        // With load_app naming the downloaded demo, MainActivity goes through the splash screen to
        // the dashboard even though the device is offline.
        Intent open = new Intent(application(), MainActivity.class).putExtra("load_app", "demo");
        Robolectric.buildActivity(MainActivity.class, open).setup();
        next(SplashActivity.class);
        next(HomeActivity.class);

        // The same intent is reused with an app name that was never downloaded. With no saved
        // configs, the offline error dialog appears, and its positive button leads to
        // AppListActivity.
        open.putExtra("load_app", "soon");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(main.getString(R.string.error_no_connection), latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(AppListActivity.class);
    }

    @Test
    public void multiEventAppListsItsEventsAndOpensThePickedOne() {
        // MULTI2026 opens an app with several events, so after the splash the app lists them in
        // AllEventsActivity instead of going to a dashboard.
        downloadApp("MULTI2026");
        AllEventsActivity allEvents = next(AllEventsActivity.class);
        ListView list = allEvents.findViewById(R.id.list);
        // The list fills after a background request, so its count is polled until the two events
        // are there.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Open Day", list.getAdapter().getItem(0));

        // Picking row 0, Open Day, opens the dashboard of the event whose id is multi-conf.
        shadowOf(list).performItemClick(0);
        next(HomeActivity.class);
        assertEquals("multi-conf", ValrerenContext.getInstance().getCurrentAppEvent().id);

        // A new splash launch after one event was downloaded goes to MyEventsActivity. That screen
        // lists only the downloaded event: one row instead of the two offered.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MyEventsActivity myEvents = next(MyEventsActivity.class);
        ListView downloaded = myEvents.findViewById(R.id.list);
        assertEquals(1, downloaded.getAdapter().getCount());
        assertEquals("Open Day", downloaded.getAdapter().getItem(0));
    }
}
