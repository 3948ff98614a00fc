package com.valreren.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AppDetailActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.activity.SplashActivity;

import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Base of the tests that run the app as its users do: a fresh process (AppState), the stand-in API
 * server on the port the manifest's CONFIG_API_URL names, and helpers that wait for the app's
 * background work and follow the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestCase {

    private static final long TIMEOUT_MS = 20000;

    protected ApiServer server;
    private NetworkInfo network;

    @Before
    public void startProcessAndServer() throws Exception {
        AppState.reset();
        // the host installs the manifest's content providers; Robolectric leaves that to tests
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = ApiServer.start(18080, Paths.get("stubs/apiserver/seed.json"));
    }

    /** A new server process: its state is the seed's again and the tokens it gave are gone. */
    protected void restartServer() {
        server.stop();
        try {
            server = ApiServer.start(18080, Paths.get("stubs/apiserver/seed.json"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's queued API work end before the next test's process starts. */
    @After
    public void finishBackgroundWorkAndStopServer() {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        if (valrerenContext != null) {
            waitUntil(() -> valrerenContext.getManagerTask().getRunningTask() == null);
        }
        server.stop();
    }

    protected ValrerenApplication application() {
        return (ValrerenApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts, checks its class and creates it. */
    protected <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(application()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected MainActivity enterCode(String code) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.app_code)).setText(code);
        main.openApp(null);
        return main;
    }

    /** Code entry, app detail, download: ends on the splash screen of the downloaded app. */
    protected void downloadApp(String code) {
        enterCode(code);
        next(AppDetailActivity.class).findViewById(R.id.open).performClick();
        next(MainActivity.class);
        next(SplashActivity.class);
    }

    /** The dashboard of the public single-event app, downloaded as a user does. */
    protected HomeActivity openDemoDashboard() {
        downloadApp("DEMO2026");
        return next(HomeActivity.class);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }

    /** Taps the dashboard cell of the section named so. */
    protected static void tapSection(HomeActivity home, String name) {
        LinearLayout rows = home.findViewById(R.id.sections_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View cell = row.getChildAt(j);
                if (((TextView) cell.findViewById(R.id.name)).getText().toString().equals(name)) {
                    cell.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no section " + name);
    }

    protected <T extends Activity> T openSection(HomeActivity home, String name, Class<T> screen) {
        tapSection(home, name);
        return next(screen);
    }

    /** The first view of the class in the tree of root, depth first. */
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void waitForTasks() {
        waitUntil(() -> ValrerenContext.getInstance().getManagerTask().getRunningTask() == null);
    }

    /** The demo dashboard once the attendee has logged in. */
    protected HomeActivity openDemoDashboardLoggedAs(String email, String password) {
        HomeActivity home = openDemoDashboard();
        home.apiTaskFragment.login(email, password);
        waitUntil(() -> ValrerenContext.getInstance().getUserManager().getUser().getLogged());
        return home;
    }
}
