/*
 * Shows a photo options list: choose an existing image, take a picture and, only when an image is
 * already attached, delete it. The first two items call the inherited takeGalleryImage and
 * takeCameraImage only after a runtime permission check, and otherwise show a warning. The delete
 * item hands off to the host activity through the Removable callback. Create it with newInstance
 * so that onCreateDialog finds the hasImageForSend flag in the arguments.
 */
package com.valreren.app.activity.commentwall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.valreren.app.R;
import com.valreren.app.camera.DeviceImageChooserDialogFragment;
import com.valreren.app.utils.UITools;

public class AddPhotoDialogFragment extends DeviceImageChooserDialogFragment {

    /**
     * Callback for dropping the attached image. The host activity must implement it whenever the
     * dialog is built with hasImageForSend true, because item 2 casts getActivity() to this type.
     */
    public interface Removable{

        public void removeImagePhoto();
    }

    /**
     * The flag goes into the fragment arguments rather than a field, so it is still there when the
     * framework recreates the fragment and calls onCreateDialog again.
     */
    public static AddPhotoDialogFragment newInstance(boolean hasImageForSend){
        AddPhotoDialogFragment addPhotoDialogFragment = new AddPhotoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasImageForSend",hasImageForSend);
        addPhotoDialogFragment.setArguments(bundle);
        return addPhotoDialogFragment;
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        CharSequence messages[];

        boolean hasImage = getArguments().getBoolean("hasImageForSend");
        // The array order fixes the which indexes below: 0 is gallery, 1 is camera and 2 is
        // delete, and index 2 exists only in the three-item array.
        if(hasImage)
            messages = new CharSequence[]{getString(R.string.choose_existing_photo), getString(R.string.take_picture),getString(R.string.delete_image)};
        else
            messages = new CharSequence[]{getString(R.string.choose_existing_photo), getString(R.string.take_picture)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(messages, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The gallery needs only storage write permission. The warning's button
                        // listener does nothing, so the user just dismisses it.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            takeGalleryImage();
                        else {
                            UITools.alertUser(getActivity(), getString(R.string.warning_perm_gallery), true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, null, "ok");
                        }
                        break;
                    case 1:
                        // Taking a picture needs both camera and storage write permission, and if
                        // either is missing the camera warning is shown instead.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED  )
                            takeCameraImage();
                        else {
                            UITools.alertUser(getActivity(), getString(R.string.warning_perm_camera), true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, null, "ok");
                        }
                        break;
                    case 2:
                        Removable removable = ((Removable)getActivity());
                        removable.removeImagePhoto();
                        break;
                }
            }
        });

        return builder.create();
    }
}
