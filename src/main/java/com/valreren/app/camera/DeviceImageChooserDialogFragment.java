/*
 * Shows a two-item chooser that lets the user pick an existing image or take a new picture, and
 * starts the matching activity only when the needed permissions are already granted. Item 0 needs
 * write access to external storage and opens the system content chooser for any image type. Item 1
 * needs both camera and storage access and opens CameraActivity. Missing permissions only produce
 * an alert and are not requested here. Both activities are started from the host activity, so
 * results arrive in its onActivityResult with request code 1 for the gallery and 2 for the camera.
 */
package com.valreren.app.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;

import com.valreren.app.R;
import com.valreren.app.activity.CameraActivity;
import com.valreren.app.utils.UITools;

public class DeviceImageChooserDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of this array fixes the which values handled below: 0 is the gallery and 1 is
        // the camera.
        CharSequence items[] = new CharSequence[] {getString(R.string.choose_existing_photo), getString(R.string.take_picture)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Options");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        // getActivity() is null once the fragment is detached, and every call
                        // below needs it, so the click is ignored then.
                        if (getActivity() == null) {
                            return;
                        }

                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The alert's OK handler does nothing, so the user must grant the
                            // permission elsewhere and pick again.
                            UITools.alertUser(getActivity(), getString(R.string.warning_perm_gallery),
                                    true, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //nothing
                                        }
                                    }, null, "ok");
                            return;
                        }

                        takeGalleryImage();
                        break;
                    case 1:
                        if (getActivity() == null) {
                            return;
                        }

                        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA);
                        int writeExternalPermission = ContextCompat.checkSelfPermission
                                (getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // Both permissions must be granted; missing either one shows the camera
                        // warning instead.
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED || writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
                            UITools.alertUser(getActivity(), getString(R.string.warning_perm_camera),
                                true, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //nothing
                                        }
                                    }, null, "ok");
                            return;
                        }

                        takeCameraImage();
                        break;
                }
            }
        });
        return builder.create();
    }

    /**
     * Called directly, this method does no permission check of its own.
     */
    public void takeGalleryImage() {

        Intent photoPickerIntent;

        final int imgGetter = 1;
        photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Using the activity's startActivityForResult rather than the fragment's means this
        // fragment never receives the result.
        getActivity().startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), imgGetter);
    }

    public void takeCameraImage() {
        Intent intent = new Intent(this.getActivity(), CameraActivity.class);
        // Request code 2 lets the host activity tell camera results apart from gallery results,
        // which use 1.
        this.getActivity().startActivityForResult(intent, 2);
    }
}
