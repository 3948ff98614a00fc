/*
 * Robolectric tests that drive the account screens as a user would, against the demo event on the
 * test case's server. Fields are typed, buttons clicked or menu items selected, and each test then
 * waits for the dialog, toast or next screen that the asynchronous calls produce. Results are
 * checked on screen and in the stored user held by the app context. Registration and password
 * change are also checked on the server side. Screens started for a result are built or answered
 * by hand, because Robolectric does not run them.
 */
package com.valreren.app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.activity.ForceChangePassword;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.LoginActivity;
import com.valreren.app.activity.MyAccountActivity;
import com.valreren.app.activity.RegisterActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.User;
import com.valreren.app.support.AppTestCase;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The account screens: login, register, my account, forced password change, LinkedIn login. */
public class AccountTest extends AppTestCase {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the inline validation error set on the field, or null when the field passed.
     */
    private static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    private static void login(LoginActivity screen, String email, String password) {
        type(screen, R.id.email, email);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.login).performClick();
    }

    private static User user() {
        return ValrerenContext.getInstance().getUserManager().getUser();
    }

    /**
     * Saving is an options-menu action, so the menu item is handed straight to the screen.
     */
    private static void save(Activity screen) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.save));
    }

    /**
     * Polls until the latest alert dialog exists and shows exactly this text. An earlier dialog
     * with other text does not end the wait.
     */
    private static void waitForDialog(String message) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(latestDialogMessage()));
    }

    @Test
    public void loginChecksItsFieldsTheConnectionAndTheCredentialsThenOpensTheDashboard() {
        LoginActivity screen = openSection(openDemoDashboard(), "Login", LoginActivity.class);
        // An empty form fails validation on both fields before any network step.
        screen.findViewById(R.id.login).performClick();
        assertNotNull(error(screen, R.id.email));
        assertNotNull(error(screen, R.id.password));

        // Offline, the connection check stops the login before any request and explains it in a
        // dialog.
        setOnline(false);
        login(screen, "ana@example.org", "demo1234");
        assertEquals(screen.getString(R.string.error_no_connection), latestDialogMessage());
        setOnline(true);

        // A wrong password shows the server's message, and the stored user stays logged out.
        login(screen, "ana@example.org", "wrong");
        waitForDialog("Invalid username and password combination");
        assertFalse(user().getLogged());

        // Valid credentials log the user in and open the dashboard with the attendee loaded.
        login(screen, "ana@example.org", "demo1234");
        next(HomeActivity.class);
        assertTrue(user().getLogged());
        assertEquals("Ana Ruiz", user().getAttendee().name);
    }

    @Test
    public void myAccountAsksForTheLoginThenUpdatesTheProfileAndAttendanceAndLogsOut() {
        HomeActivity home = openDemoDashboard();
        // a private section: its screen sends to the login, which comes back to it
        openSection(home, "My account", MyAccountActivity.class);
        login(next(LoginActivity.class), "ana@example.org", "demo1234");
        MyAccountActivity account = next(MyAccountActivity.class);
        assertEquals("Ana Ruiz", ((EditText) account.findViewById(R.id.name)).getText().toString());

        // The repeated password differs, so saving is blocked by a field error and nothing is
        // sent.
        type(account, R.id.job_title, "Head of product");
        type(account, R.id.password, "new12345");
        type(account, R.id.repeat_password, "other");
        save(account);
        assertNotNull(error(account, R.id.repeat_password));

        type(account, R.id.repeat_password, "new12345");
        save(account);
        // The toast marks the finished server update. The stored attendee title and password are
        // then the new ones.
        waitUntil(() -> account.getString(R.string.profile_updated).equals(latestToast()));
        assertEquals("Head of product", user().getAttendee().title);
        assertEquals("new12345", user().getPassword());

        CheckBox attend = account.findViewById(R.id.attend);
        assertTrue(attend.isChecked());
        // Unchecking attendance removes the demo event from the attendee's events once the removal
        // toast appears.
        attend.performClick();
        waitUntil(() -> account.getString(R.string.attendance_removed).equals(latestToast()));
        assertFalse(user().getAttendee().getEventsToAssist().contains("demo-main"));

        // Logging out only finishes this screen. The session ends when the dashboard resumes.
        account.findViewById(R.id.logout).performClick();
        assertTrue(account.isFinishing());
        // the dashboard below comes back and ends the session
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        // On resume after logout, the dashboard restarts from the splash screen with EXIT set, and
        // the user is no longer logged in.
        Intent restart = shadowOf(application()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("EXIT", false));
        assertFalse(user().getLogged());
    }

    @Test
    public void registerWithAnAvatarFromTheGalleryLogsTheNewAttendeeIn() throws Exception {
        HomeActivity home = openDemoDashboard();
        RegisterActivity screen = openSection(home, "Register", RegisterActivity.class);
        // Registering with an empty form flags the name and password fields.
        screen.findViewById(R.id.register).performClick();
        assertNotNull(error(screen, R.id.name));
        assertNotNull(error(screen, R.id.password));

        // With storage and camera granted, the photo button opens a chooser. Item 0 leads to a
        // pick answered here with a media content uri, after which the screen starts uCrop.
        shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.photo).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Clears the chooser dialog, so later dialog waits cannot match it.
        ShadowAlertDialog.reset();
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // uCrop's own screen is not run: its result is the cropped file at the asked place
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes a 300 by 300 JPEG where uCrop was told to put its output, then returns that uri
        // as the crop result.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The cropped avatar is stored under a hashed name with no event id. Its bytes are
        // compared with the server's copy below.
        File avatar = ValrerenContext.getInstance().getPhotoManager().getFileHashed("user_avatar.jpg", null);

        // Forgets the screens started so far, so next() finds the dashboard opened by this
        // registration.
        shadowOf(application()).clearNextStartedActivities();
        type(screen, R.id.name, "Rosa Pons");
        type(screen, R.id.email, "rosa@example.org");
        type(screen, R.id.password, "rosa1234");
        type(screen, R.id.repeat_password, "rosa1234");
        screen.findViewById(R.id.register).performClick();
        next(HomeActivity.class);
        User user = user();
        assertTrue(user.getLogged());
        assertEquals("Rosa Pons", user.getAttendee().name);
        // attends the event it registered from, so the dashboard does not ask
        assertTrue(user.getAttendee().getEventsToAssist().contains("demo-main"));
        // The server received the same bytes as the avatar stored on the device.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), server.photo("demo", user.getAttendee().id));

        // A second registration with the same email is refused with the server's message.
        RegisterActivity again = openSection(home, "Register", RegisterActivity.class);
        type(again, R.id.name, "Rosa");
        type(again, R.id.email, "rosa@example.org");
        type(again, R.id.password, "x");
        type(again, R.id.repeat_password, "x");
        again.findViewById(R.id.register).performClick();
        waitForDialog("This email is already registered");
    }

    @Test
    public void anAccountToValidateByEmailCannotLogInAndGetsItsEmailAgain() {
        // With email validation switched on for the demo app, registering shows a check-your-email
        // dialog and logs nobody in.
        server.setAppFlag("demo", "registration_needs_email_validation", true);
        HomeActivity home = openDemoDashboard();
        RegisterActivity register = openSection(home, "Register", RegisterActivity.class);
        type(register, R.id.name, "Tomas Leal");
        type(register, R.id.email, "tomas@example.org");
        type(register, R.id.password, "tomas1234");
        type(register, R.id.repeat_password, "tomas1234");
        register.findViewById(R.id.register).performClick();
        waitForDialog(register.getString(R.string.registration_check_email));
        assertFalse(user().getLogged());

        LoginActivity login = openSection(home, "Login", LoginActivity.class);
        // Logging in before activation is refused by the server.
        login(login, "tomas@example.org", "tomas1234");
        waitForDialog("This account is not active yet");
        // Resending works for the registered email. An unknown email gets an error dialog instead.
        login.findViewById(R.id.resend_activation).performClick();
        waitUntil(() -> login.getString(R.string.activation_email_sent).equals(latestToast()));

        type(login, R.id.email, "nobody@example.org");
        login.findViewById(R.id.resend_activation).performClick();
        waitForDialog("There is no account with this email");
    }

    @Test
    public void aRequiredPasswordChangeComesBeforeTheDashboard() throws Exception {
        // This seeded account must change its password on first login, so the forced-change screen
        // opens on top of the dashboard.
        login(openSection(openDemoDashboard(), "Login", LoginActivity.class), "carmen@example.org", "first1234");
        next(HomeActivity.class);
        ForceChangePassword screen = next(ForceChangePassword.class);
        save(screen);
        assertNotNull(error(screen, R.id.password));
        assertNotNull(error(screen, R.id.repeat_password));
        type(screen, R.id.password, "second1234");
        type(screen, R.id.repeat_password, "second123");
        save(screen);
        // A mismatch is reported on the first password field using the app's own string.
        assertEquals(screen.getString(R.string.password_do_not_match), error(screen, R.id.password).toString());

        type(screen, R.id.repeat_password, "second1234");
        save(screen);
        next(HomeActivity.class);
        // After the change, the user is flagged as having changed the password, and the app no
        // longer forces it.
        assertTrue(user().isChangedPasswordFirstLogging());
        assertEquals("second1234", user().getPassword());
        assertFalse(ValrerenContext.getInstance().isForceChangePassword());
        // The server now issues a token for the new password.
        assertNotNull(ValrerenContext.getInstance().getApiManager().getClient().getUserAccessToken("carmen@example.org", "second1234"));
    }

    @Test
    public void linkedinLoginRegistersTheMemberAsAnExternalAttendee() throws Exception {
        LoginActivity login = openSection(openDemoDashboard(), "Login", LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_linkedin).getVisibility());
        login.findViewById(R.id.login_linkedin).performClick();
        // The LinkedIn button starts the sign-in screen for a result, and that screen is built
        // here from its intent.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        OtherServiceActivity service = Robolectric.buildActivity(OtherServiceActivity.class, signIn).setup().get();

        // the web view shows LinkedIn's sign-in, which comes back to the redirect address
        WebView webView = service.findViewById(R.id.webView);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be read and passed to the web
        // view client, which must take it over.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        // Handling the redirect finishes the sign-in screen asynchronously with RESULT_OK.
        waitUntil(service::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(service).getResultCode());

        // The OK result reaches the login by hand with no data. The login then completes the
        // sign-in and opens the dashboard.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, null);
        next(HomeActivity.class);
        User user = user();
        assertTrue(user.getLogged());
        assertEquals("Lia Ortega", user.getAttendee().name);
        assertEquals("lia@example.org", user.getAttendee().email);
        // The member is stored as an external attendee, with the LinkedIn id kept on its
        // external-service object.
        assertTrue(user.getAttendee().isExternal);
        assertEquals("li-4711", user.getAttendee().getOtherServiceExternalObject().linkedin);
    }
}
