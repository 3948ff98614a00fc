/*
 * Runs an access check by scanning a code with the camera and sending it to a remote access
 * service. onCreate makes sure the camera permission is granted, asking for it if needed, then
 * proccessCamera opens ScannerActivity. onActivityResult takes the scanned code and calls
 * apiTaskFragment.valrerenAccess with the API key and secret from the private config and the
 * attendee's access id. processTaskFinish then shows the ok or ko container. The visibility of
 * error_camera records a denied permission, and onResume checks it to retry once the user has
 * granted access.
 */
package com.valreren.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

public class AccessControlActivity extends ValrerenActionBarActivity {

    /**
     * Request code for the scanner activity; onActivityResult uses it to recognise the scan
     * result. CAMERA, below, is the request code for the permission prompt.
     */
    private static final int SCANNER = 1001;
    private static final int CAMERA = 2;
    /**
     * Visible only while the camera permission is denied, so onResume can tell when to retry after
     * the user returns from settings.
     */
    private View error_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_control_activity);
        setTitle(getSection().name);

        error_camera = findViewById(R.id.error_camera);

        // grantedAccess comes from the base activity; when it is false, only the layout is set up
        // and no permission request or scan is started.
        if (!grantedAccess) {
            return;
        }


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Android reports true here after an earlier denial without "don't ask again", so the
            // user sees an explanation before the system prompt appears again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                UITools.alertUser(this, getString(R.string.warning_message_camera_qr), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(AccessControlActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA);
                    }
                }, null);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA);
            }
        } else {
            // Permission is already held, so scanning starts at once.
            proccessCamera();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proccessCamera();
                } else {
                    // Both dialog buttons leave the error view visible, so onResume can retry if
                    // the user grants the permission in settings.
                    error_camera.setVisibility(View.VISIBLE);

                    UITools.alertUser(this, getString(R.string.warning_message_camera_qr_disabled), true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this package's system app details screen, where the camera
                            // permission can be turned on.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            error_camera.setVisibility(View.VISIBLE);
                        }
                    }, getString(R.string.go_settings));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs both the denial flag and a granted permission, so an ordinary resume (for example,
        // returning from the scanner) does not open the scanner again.
        if (error_camera.getVisibility() == View.VISIBLE && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            proccessCamera();
        }
    }

    private void proccessCamera() {
        // Clears the denial flag and then fills the success text with the attendee's name before
        // scanning begins.
        error_camera.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.access_control_registration_success_description)).setText(String.format(getString(R.string.access_control_registration_success_description), valrerenContext.getUserManager().getUser().getAttendee().name));

        ((LinearLayout) findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.ko_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The scan result comes back in onActivityResult under SCANNER; the title is passed on so
        // the scanner screen can show it.
        Intent i = new Intent(AccessControlActivity.this, ScannerActivity.class);
        i.putExtra("TITLE", getTitle());
        startActivityForResult(i, SCANNER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case SCANNER:
                // A cancelled scan closes this screen without any access check.
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                } else {
                    // Without a network connection the check is not attempted; the user is told,
                    // and the screen closes when the alert is dismissed.
                    if (!Tools.existConnection(this)) {
                        UITools.alertUser(this, getString(R.string.error_no_connection), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }, null);
                    } else {
                        // Key and secret come from the private config, the eid is the logged-in
                        // attendee's access id, and the scanned value arrives in the CODE extra.
                        String key = valrerenContext.getAppPref().config.privateConfig.getValrerenAccessApiKey();
                        String secret = valrerenContext.getAppPref().config.privateConfig.getValrerenAccessApiSecret();
                        String eid = valrerenContext.getUserManager().getUser().getAttendee().getValrerenAccessId();
                        String code = data.getStringExtra("CODE");
                        // The outcome comes back through processTaskFinish as task 47.
                        apiTaskFragment.valrerenAccess(key, secret, code, eid);
                    }
                }
                break;
        }
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        switch (taskId) {
            // valreren access check
            case 47: {
                // Only a Boolean result reveals a container: true shows ok_container and false
                // shows ko_container. Any other result leaves both hidden.
                if (result instanceof Boolean && ((Boolean) result).equals(true)) {
                    findViewById(R.id.ok_container).setVisibility(View.VISIBLE);
                }
                if (result instanceof Boolean && ((Boolean) result).equals(false)) {
                    findViewById(R.id.ko_container).setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
