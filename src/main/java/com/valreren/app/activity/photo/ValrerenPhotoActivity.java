/*
 * Base activity for screens that let the user set an avatar photo and show it in an ImageView that
 * each subclass supplies. chooseImage checks storage and camera permissions, asks for them if
 * needed, and then shows the DeviceImageChooserDialogFragment. Picked images come back through
 * onActivityResult and are cropped square with uCrop into the avatar file. processImage then
 * rotates, resizes, saves and redisplays the crop result. The saved file is kept in filephoto,
 * which survives recreation through the instance state and is shown again on every resume.
 */
package com.valreren.app.activity.photo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.camera.DeviceImageChooserDialogFragment;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ExifTools;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.valreren.app.utils.image.ImageConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public abstract class ValrerenPhotoActivity extends ValrerenActionBarActivity {

    static final private String TAG = "register_photo";
    private static final String USER_AVATAR = "user_avatar.jpg";
    private static final int SIZE = 250;
    /**
     * Null until a photo has been saved in this session or restored from saved state. initPhoto
     * shows nothing while it is null or while its file is missing.
     */
    File filephoto;
    PhotoManager photoManager = valrerenContext.getPhotoManager();
    private static final int IMAGE_MAX_SIZE = 300000; // 0.3M
    private static final String FILE_PATH="file_path";
    private static final int REQUIRED_PERMISSIONS = 1;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the path that onSaveInstanceState wrote, so the avatar chosen before the
        // activity was recreated is shown again in onResume.
        if(savedInstanceState != null){
            String path = savedInstanceState.getString(FILE_PATH);
            if(path != null)
                this.filephoto = new File(path);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(filephoto != null)
            outState.putString(FILE_PATH, filephoto.getPath());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            // The crop result decides the final image. The EXIF orientation is read from the
            // cropped file, and the bitmap is decoded with IMAGE_MAX_SIZE as its limit. Any
            // exception becomes an error_add_image alert.
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);

                    try{
                        int orientation = ExifTools.getOrientation(FileUtils.getPathFromURI(ValrerenPhotoActivity.this, resultUri));
                        processImage(BitmapTools.getBitmapMaxSizeFromPath(getContentResolver(), resultUri,IMAGE_MAX_SIZE), orientation);
                    }
                    catch (Exception e){
                        UITools.alertUser(ValrerenPhotoActivity.this, getString(
                                R.string.error_add_image),true,null,null);
                    }
                }

                break;
            // gallery and camera results
            case 1:
            case 2:
                if (resultCode == RESULT_OK) {
                    // The chosen image is cropped square (16:16), at most 200 by 200 pixels, into
                    // the same hashed avatar file that processImage later saves to. The crop
                    // returns with UCrop.REQUEST_CROP.
                    final Uri imageUri = data.getData();
                    Uri destinationUri = Uri.fromFile(valrerenContext.getPhotoManager().getFileHashed(USER_AVATAR, null));
                    UCrop.Options options = new UCrop.Options();

                    options.setHideBottomControls(true);
                    options.setShowCropGrid(false);
                    options.setToolbarTitle(getString(R.string.edit_photo));

                    UCrop.of(imageUri, destinationUri)
                            .withOptions(options)
                            .withAspectRatio(16, 16)
                            .withMaxResultSize(200, 200)
                            .start(this);
                }

                break;
        }

    }

    /**
     * Rotates by the EXIF angle, scales to 250 dp in pixels and saves over the avatar. It then
     * drops the image cache entry keyed by the avatar hash plus the detail config hash, the same
     * config initPhoto downloads with, and redisplays. A hash failure is only logged and the photo
     * still shows, while running out of memory shows an alert instead.
     */
    protected void processImage(Bitmap bitmap, int orientation) {
        try{
            bitmap = BitmapTools.rotateBitmap(bitmap, (float) orientation);
            bitmap = BitmapTools.getResizedBitmap(bitmap, Tools.dpToPx(this, SIZE));
            valrerenContext.getPhotoManager().savePhoto(USER_AVATAR, null, bitmap);
            filephoto = photoManager.getFileHashed(USER_AVATAR, null);


            ImageConfig config = photoManager.getAttendeeDetailConfig();
            String hash;
            try {
                hash = photoManager.getHash(USER_AVATAR) + config.getHash();
                valrerenContext.getImageCache().remove(hash);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            initPhoto();
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            UITools.alertUser(ValrerenPhotoActivity.this, getString(R.string.out_of_memory_error),true,null,null);
        }

    }

    /**
     * Runs on every resume and after each save. It shows the avatar only when the file exists,
     * loading it by name through ImageDownloader with the attendee detail config.
     */
    private void initPhoto() {
        if(filephoto != null && filephoto.exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.download(USER_AVATAR, getPhotoImageView(), null, valrerenContext.getPhotoManager().getAttendeeDetailConfig());
        }
    }

    /**
     * Each subclass returns the view that displays the avatar.
     */
    protected abstract ImageView getPhotoImageView();

    @Override
    protected void onResume() {
        super.onResume();
        initPhoto();
    }

    /**
     * We obtain the file which has the photo
     */
    protected File getPhotourl() {
        return filephoto;
    }

    /**
     * Shows the photo options dialog, asking for the permissions first when needed
     */
    public void chooseImage(View v) {

        // The chooser appears at once only when both storage write and camera are granted.
        // Otherwise both are requested under REQUIRED_PERMISSIONS, and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            DeviceImageChooserDialogFragment deviceImageChooserDialogFragment = new DeviceImageChooserDialogFragment();
            deviceImageChooserDialogFragment.show(getSupportFragmentManager(), TAG);
        }
        else {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)){

                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        REQUIRED_PERMISSIONS);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        REQUIRED_PERMISSIONS);

            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUIRED_PERMISSIONS: {
                // An empty grantResults means the request was interrupted, and it is treated as a
                // refusal. On refusal, an alert offers to open this app's details screen in system
                // Settings, and its other button does nothing.
                if (grantResults.length > 0
                        && permissionsForDialogGranted(permissions,grantResults)) {

                    DeviceImageChooserDialogFragment deviceImageChooserDialogFragment = new DeviceImageChooserDialogFragment();
                    deviceImageChooserDialogFragment.show(getSupportFragmentManager(), TAG);

                } else {

                    UITools.alertUser(this, getString(R.string.warning_perm_gallery), true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, getString(R.string.go_settings));
                }
            }
        }
    }

    /**
     * Only the storage write permission decides the answer. With permissions {WRITE, CAMERA} and
     * results {GRANTED, DENIED}, it returns true at index 0. With results {DENIED, GRANTED}, the
     * loop ends without a match and the current storage check decides, so it returns false while
     * storage is still denied.
     */
    private boolean permissionsForDialogGranted(String[] permissions,int[] grantResults){

        int count = 0;
        boolean writeGranted = false;
        for(int permission : grantResults){
            if(permissions[count].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    permission == PackageManager.PERMISSION_GRANTED){
                writeGranted = true;
                break;
            }
            count++;
        }

        if(writeGranted || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        else return false;

    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }
}
