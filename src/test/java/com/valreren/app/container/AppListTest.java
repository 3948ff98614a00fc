/*
 * Robolectric tests for the container's app list, which is the launcher screen, and for its app
 * search. downloadDemo and openListFromServer wait until the task manager has no running task, and
 * the list helper also waits for the single coming app that only the server knows. The tests then
 * cover the list's three sections, where rows and buttons lead, the drawer's unload section,
 * uninstalling after confirmation, routing a notification to its app or dropping it, search by
 * name, and the offline retry dialog. titles reads the names shown in the rows and sorts them, so
 * assertions do not depend on row order.
 */
package com.valreren.app.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AppDetailActivity;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.AppSearchActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Section;
import com.valreren.app.service.Notification;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/** The container's app list (J7-J10) and its app search. */
public class AppListTest extends AppTestCase {

    /** The demo app downloaded by its code, its dashboard reached and its background work over. */
    private void downloadDemo() {
        openDemoDashboard();
        waitForBackgroundWork();
    }

    private void waitForBackgroundWork() {
        // A null running task means the task manager has no background work left.
        waitUntil(() -> ValrerenContext.getInstance().getManagerTask().getRunningTask() == null);
    }

    /** Opens the list and waits until the apps fetched from the server are shown. */
    private AppListActivity openListFromServer(Intent intent) {
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        // only the server knows the coming app: the demo download stores the demo app alone
        waitUntil(() -> rows(list, R.id.coming_apps).getChildCount() == 1);
        waitForBackgroundWork();
        return list;
    }

    private static HListView rows(AppListActivity list, int listId) {
        return list.findViewById(listId);
    }

    /** The app titles shown in the rows of a list, sorted. */
    private static List<String> titles(HListView list) {
        List<String> titles = new ArrayList<String>();
        // Only the laid-out children are read, not the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        Collections.sort(titles);
        return titles;
    }

    private Intent startedIntent() {
        return notNull(shadowOf(application()).getNextStartedActivity());
    }

    private static Intent notificationFor(String appId) {
        // The notification targets an app id on event demo-main. populateIntent writes it into the
        // intent, which is the form the list reads when it starts.
        Notification notification = new Notification();
        notification.appId = appId;
        notification.eventId = "demo-main";
        notification.message = "The workshop moves to room B.";
        notification.type = "notification";
        Intent intent = new Intent();
        notification.populateIntent(intent);
        return intent;
    }

    @Test
    public void theContainerStartsOnTheListWithMyAppsAndTheServersCurrentAndComingApps() {
        downloadDemo();
        // The package's launcher intent resolves to the list screen.
        Intent launcher = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        assertEquals(AppListActivity.class.getName(), launcher.getComponent().getClassName());
        AppListActivity list = openListFromServer(launcher);

        assertEquals(Collections.singletonList("Demo Conference 2026"), titles(rows(list, R.id.my_apps)));
        List<String> current = titles(rows(list, R.id.current_apps));
        // A downloaded app still appears among the server's current apps.
        assertTrue(current.containsAll(Arrays.asList("Demo Conference 2026", "Multi Event Series", "Private Board Meeting")));
        assertFalse(current.contains("Coming Summit 2028"));
        assertEquals(Collections.singletonList("Coming Summit 2028"), titles(rows(list, R.id.coming_apps)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.myAppsContainer).getVisibility());
        // No finished apps means their section stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.finishedAppsContainer).getVisibility());
    }

    @Test
    public void rowsOpenTheAppDetailOrTheDownloadedAppAndButtonsTheirScreens() {
        downloadDemo();
        AppListActivity list = openListFromServer(new Intent());

        // A coming row opens the app's detail screen with its id.
        rows(list, R.id.coming_apps).getChildAt(0).performClick();
        Intent detail = startedIntent();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("app-soon", detail.getStringExtra("id"));
        rows(list, R.id.current_apps).getChildAt(0).performClick();
        assertEquals(AppDetailActivity.class.getName(), startedIntent().getComponent().getClassName());

        list.findViewById(R.id.searchButton).performClick();
        assertEquals(AppSearchActivity.class.getName(), startedIntent().getComponent().getClassName());
        list.findViewById(R.id.codeButton).performClick();
        // The code button opens the code-entry screen on top of the list, which stays open.
        MainActivity codeEntry = next(MainActivity.class);
        assertFalse(list.isFinishing());
        // its back button returns to the list
        codeEntry.findViewById(R.id.backbutton).performClick();
        assertTrue(codeEntry.isFinishing());

        // A downloaded app's row finishes the list and starts MainActivity with load_app "demo".
        // From there it runs through the splash screen to the home screen with the demo app
        // loaded.
        rows(list, R.id.my_apps).getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertEquals("demo", main.getIntent().getStringExtra("load_app"));
        next(SplashActivity.class);
        next(HomeActivity.class);
        assertEquals("demo", ValrerenContext.getInstance().getApp().name);
    }

    @Test
    public void theUnloadSectionInTheDrawerLeavesTheAppForTheList() {
        HomeActivity home = openDemoDashboard();
        waitForBackgroundWork();
        // The drawer's list is the first child of the navigation drawer.
        ListView drawer = (ListView) ((ViewGroup) home.findViewById(R.id.navigation_drawer)).getChildAt(0);
        // Every section of the unload type in the drawer is tapped.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Section) drawer.getAdapter().getItem(i)).type.equals(Section.TYPE_UNLOAD_APP)) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        AppListActivity list = next(AppListActivity.class);
        // Leaving the app puts the context in global mode, and the list reopens with the demo
        // still among my apps.
        assertTrue(ValrerenContext.getInstance().isGlobalMode());
        waitUntil(() -> rows(list, R.id.coming_apps).getChildCount() == 1);
        assertEquals(Collections.singletonList("Demo Conference 2026"), titles(rows(list, R.id.my_apps)));
    }

    @Test
    public void deleteControlUninstallsTheAppAfterConfirmation() {
        downloadDemo();
        AppListActivity list = openListFromServer(new Intent());
        // Coming apps hide the delete control, and only downloaded ones show it.
        assertEquals(View.GONE, rows(list, R.id.coming_apps).getChildAt(0).findViewById(R.id.deleteButton).getVisibility());
        View delete = rows(list, R.id.my_apps).getChildAt(0).findViewById(R.id.deleteButton);
        assertEquals(View.VISIBLE, delete.getVisibility());

        long now = SystemClock.uptimeMillis();
        // The control is driven by a raw ACTION_UP touch event at (0, 0) with equal down and event
        // times, not by performClick.
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The confirmation names the app by its title.
        assertEquals(list.getString(R.string.apps_uninstall_confirm, "Demo Conference 2026"), latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the confirmation the row goes and its section hides. The app's download and
        // private config are removed locally, but the server still lists it as current.
        waitUntil(() -> rows(list, R.id.my_apps).getChildCount() == 0);
        assertEquals(View.GONE, list.findViewById(R.id.myAppsContainer).getVisibility());
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        assertFalse(valrerenContext.isAppDownloaded("demo"));
        assertFalse(valrerenContext.existsLocalPrivateConfig("demo"));
        assertTrue(titles(rows(list, R.id.current_apps)).contains("Demo Conference 2026"));
    }

    @Test
    public void notificationOpensItsDownloadedAppAndAnUnknownTargetIsDropped() {
        downloadDemo();
        // App id app-demo maps to the downloaded app named demo, so the list forwards the
        // notification to MainActivity with load_app "demo".
        Robolectric.buildActivity(AppListActivity.class, notificationFor("app-demo")).setup();
        Intent main = startedIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("demo", main.getStringExtra("load_app"));
        // Every field of the notification survives in the forwarded intent.
        Notification notification = Notification.getNotificationFromIntent(main);
        assertEquals("app-demo", notification.appId);
        assertEquals("demo-main", notification.eventId);
        assertEquals("The workshop moves to room B.", notification.message);
        assertEquals("notification", notification.type);
        // the context is the demo app's now: the container's apps stay out of its database
        waitForBackgroundWork();
        assertNull(ValrerenContext.getInstance().getDatabaseManager().getAppRepository().findOneById("app-soon"));

        // An app id that no app has starts nothing, and the list's intent is left with an empty
        // notification.
        AppListActivity list = openListFromServer(notificationFor("app-nope"));
        assertNull(shadowOf(application()).getNextStartedActivity());
        assertTrue(Notification.getNotificationFromIntent(list.getIntent()).isEmpty());
    }

    @Test
    public void searchFindsAnAppByNameAndOpensItsDetail() {
        openListFromServer(new Intent()).findViewById(R.id.searchButton).performClick();
        AppSearchActivity search = next(AppSearchActivity.class);
        ListView results = search.findViewById(R.id.list);
        // With no query the search lists more than one app.
        assertTrue(results.getAdapter().getCount() > 1);

        ((EditText) search.findViewById(R.id.search_text)).setText("summit");
        // The lowercase query matches the capitalized title, so only the coming summit remains.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Coming Summit 2028", results.getAdapter().getItem(0));
        shadowOf(results).performItemClick(0);
        assertEquals("app-soon", next(AppDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void offlineWithNoAppsShowsTheConnectionErrorAndRetries() {
        // No app is downloaded first, so the list has nothing to show without the server.
        setOnline(false);
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertEquals(list.getString(R.string.error_no_connection), latestDialogMessage());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button retries, and a fresh dialog with the same message shows that the
        // second try failed as well.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(list.getString(R.string.error_no_connection), latestDialogMessage());
    }
}
