/*
 * Robolectric tests of the access-control flow. A logged-in demo attendee opens the section, the
 * scanner screen takes a typed checkpoint code, and its result is handed back to the access
 * screen, which then calls a local checkpoint server. Each test gets that server started on port
 * 18081 from the seed file and stopped afterwards. The server's per-checkpoint access list shows
 * whether the scan was registered.
 */
package com.valreren.app.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AccessControlActivity;
import com.valreren.app.activity.ScannerActivity;
import com.valreren.app.support.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;

import checkpoint.CheckpointServer;

/** Access control: a logged attendee's badge access at a scanned checkpoint, through the checkpoint stand-in. */
public class AccessControlTest extends AppTestCase {

    private CheckpointServer checkpoint;

    /**
     * Runs before every test, so each test starts from the seeded checkpoint data.
     */
    @Before
    public void startCheckpoint() throws IOException {
        checkpoint = CheckpointServer.start(18081, Paths.get("stubs/apiserver/seed.json"));
    }

    /**
     * Stopping frees the port for the next test's start.
     */
    @After
    public void stopCheckpoint() {
        checkpoint.stop();
    }

    /**
     * Grants the camera first, so the access screen opens the scanner instead of asking for the
     * permission. The scanner's result code and intent are then handed back to the access screen
     * by hand, because Robolectric does not deliver results between screens on its own.
     */
    private AccessControlActivity scanAt(String code) {
        shadowOf(application()).grantPermissions(Manifest.permission.CAMERA);
        AccessControlActivity access = openSection(openDemoDashboardLoggedAs("ana@example.org", "demo1234"), "Access control", AccessControlActivity.class);
        ScannerActivity scanner = next(ScannerActivity.class);
        ((EditText) scanner.findViewById(R.id.code)).setText(code);
        scanner.findViewById(R.id.scan).performClick();
        shadowOf(access).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return access;
    }

    @Test
    public void anAttendeeWhoMayPassIsRegisteredAtTheScannedCheckpoint() {
        AccessControlActivity access = scanAt("GATE-A");
        // The result is shown asynchronously, so the test waits for the success panel rather than
        // checking at once.
        waitUntil(() -> access.findViewById(R.id.ok_container).getVisibility() == View.VISIBLE);
        assertEquals("Ana Ruiz, your access has been registered.", ((TextView) access.findViewById(R.id.access_control_registration_success_description)).getText().toString());
        // Exactly one access was recorded at this checkpoint: the attendee's badge code.
        assertEquals(Collections.singletonList("VA-1001"), checkpoint.accesses("GATE-A"));
        access.findViewById(R.id.ok_button).performClick();
        assertTrue(access.isFinishing());
    }

    @Test
    public void anAttendeeWhoMayNotPassIsRefused() {
        // This checkpoint refuses the seeded attendee, so the failure panel shows and the success
        // panel stays hidden.
        AccessControlActivity access = scanAt("VIP-ROOM");
        waitUntil(() -> access.findViewById(R.id.ko_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, access.findViewById(R.id.ok_container).getVisibility());
        // A refusal leaves nothing recorded at the checkpoint.
        assertTrue(checkpoint.accesses("VIP-ROOM").isEmpty());
    }

    @Test
    public void aDeniedCameraIsExplainedAndTheScanStartsOnceItIsGrantedAndACancelledScanCloses() {
        tapSection(openDemoDashboardLoggedAs("ana@example.org", "demo1234"), "Access control");
        // The screen is built from the started intent, so its lifecycle can be driven by the
        // controller below.
        ActivityController<AccessControlActivity> controller = Robolectric.buildActivity(AccessControlActivity.class, shadowOf(application()).getNextStartedActivity()).setup();
        AccessControlActivity access = controller.get();
        // Without a granted camera, the screen asks for it as soon as it is set up.
        assertEquals(Manifest.permission.CAMERA, shadowOf(access).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with request code 2, and the screen shows the camera
        // error and a dialog.
        access.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, access.findViewById(R.id.error_camera).getVisibility());
        assertEquals(access.getString(R.string.warning_message_camera_qr_disabled), latestDialogMessage());

        shadowOf(application()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming makes the screen check the permission again. With it now granted,
        // the error hides and the scanner opens.
        controller.pause().resume();
        assertEquals(View.GONE, access.findViewById(R.id.error_camera).getVisibility());
        ScannerActivity scanner = next(ScannerActivity.class);
        scanner.onBackPressed();
        // Back pressed with no result intent counts as a cancelled scan, and the access screen
        // finishes.
        shadowOf(access).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), null);
        assertTrue(access.isFinishing());
    }
}
