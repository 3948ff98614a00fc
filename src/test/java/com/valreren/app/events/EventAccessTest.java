/*
 * Tests for the two access gates. In the multi app, with the ask-for-code flag on, the code screen
 * checks a code, shows the event it names and downloads only that event. In the secret app, the
 * password screen rejects a wrong login and opens the event after a right one. The helpers fill
 * EditTexts and click buttons by resource id; the server answers asynchronously, so each test
 * waits for the view or dialog that answer causes before it checks the stored event and user
 * through ValrerenContext.
 */
package com.valreren.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AppPasswordActivity;
import com.valreren.app.activity.EnterCodeEventActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.support.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Access to an app's events: an event code in a multi-event app, the attendee's password in a
 * password-protected app.
 */
public class EventAccessTest extends AppTestCase {

    /** The code screen of the multi-event app, set to ask for an event code on launch. */
    private EnterCodeEventActivity openCodeScreen() {
        // The flag is set before downloadApp so that the downloaded app's settings already carry
        // it and the launch routes to the code screen.
        server.setAppFlag("multi", "ask_for_event_code_on_launch", true);
        downloadApp("MULTI2026");
        return next(EnterCodeEventActivity.class);
    }

    /**
     * Only types and clicks; the server's answer comes later, so callers must wait for its effect.
     */
    private static void checkCode(EnterCodeEventActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.event_code)).setText(code);
        screen.findViewById(R.id.check_code).performClick();
    }

    /**
     * Fills email and password and taps login, leaving the result to the caller's wait.
     */
    private static void login(AppPasswordActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
    }

    @Test
    public void eventCodeShowsItsEventThenDownloadsAndOpensIt() {
        EnterCodeEventActivity screen = openCodeScreen();
        checkCode(screen, "VIP2026");
        View found = screen.findViewById(R.id.event_found);
        // event_found becomes visible only after the server has answered the code check.
        waitUntil(() -> found.getVisibility() == View.VISIBLE);
        TextView name = screen.findViewById(R.id.name);
        assertEquals("VIP Dinner", name.getText().toString());

        screen.findViewById(R.id.download).performClick();
        next(HomeActivity.class);
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        AppEvent event = valrerenContext.getCurrentAppEvent();
        assertEquals("multi-vip", event.id);
        // Only the chosen event is downloaded, and it keeps the code that reached it as its
        // previewCode.
        List<AppEvent> downloaded =
                valrerenContext.getDatabaseManager().getAppEventRepository().findDownloaded();
        assertEquals(1, downloaded.size());
        assertEquals("multi-vip", downloaded.get(0).id);
        assertEquals("VIP2026", downloaded.get(0).previewCode);
        assertFalse(valrerenContext.getSectionManager().getAllDashBoardSections().isEmpty());
    }

    @Test
    public void wrongEventCodeShowsTheServersMessage() {
        EnterCodeEventActivity screen = openCodeScreen();
        checkCode(screen, "NOPE");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog shows the server's message word for word; the hidden event_found and the
        // absence of a started screen show that nothing was downloaded.
        assertEquals("Unknown code NOPE", latestDialogMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.event_found).getVisibility());
        assertNull(shadowOf(application()).getNextStartedActivity());
    }

    @Test
    public void protectedAppAsksForTheAttendeesPasswordThenOpensItsEvent() {
        downloadApp("SECRET2026");
        // the splash routes to the dashboard, whose access gate sends to the password screen
        next(HomeActivity.class);
        AppPasswordActivity screen = next(AppPasswordActivity.class);

        // A wrong password keeps the user on the same screen and logged out. The same screen is
        // then reused for the right login.
        login(screen, "diego@example.org", "wrong");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid username and password combination", latestDialogMessage());
        assertNull(shadowOf(application()).getNextStartedActivity());
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        assertFalse(valrerenContext.getUserManager().getUser().getLogged());

        login(screen, "diego@example.org", "secret1234");
        next(HomeActivity.class);
        AppEvent event = valrerenContext.getCurrentAppEvent();
        assertEquals("secret-main", event.id);
        // The downloaded flag and the non-empty sections show that the event's data was fetched
        // after the login.
        assertTrue(event.downloaded);
        assertFalse(valrerenContext.getSectionManager().getAllDashBoardSections().isEmpty());
        User user = valrerenContext.getUserManager().getUser();
        assertTrue(user.getLogged());
        assertEquals("diego@example.org", user.getUsername());
    }
}
