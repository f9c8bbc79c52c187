package com.calvirio.mlt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calvirio.mlt.event.ImgEvent;
import com.calvirio.mlt.event.UploadImgEvent;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Picks an image, from the gallery or, with extra "Crop", from the camera, and hands it on by
 * EventBus: as ImgEvent for the avatar (extra "isHeader", true by default), otherwise as
 * UploadImgEvent for a comment's photos. It closes without a result.
 */
public class TestActivity extends Activity {

    private static final int PICK = 1;
    private static final int CAMERA = 2;
    private boolean isHeader;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHeader = getIntent().getBooleanExtra("isHeader", true);
        if (getIntent().getBooleanExtra("Crop", false)) {
            cameraUri = Uri.fromFile(new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = requestCode == CAMERA ? cameraUri : data.getData();
            if (isHeader) {
                EventBus.getDefault().post(new ImgEvent(uri));
            } else {
                EventBus.getDefault().post(new UploadImgEvent(uri));
            }
        }
        finish();
    }
}
