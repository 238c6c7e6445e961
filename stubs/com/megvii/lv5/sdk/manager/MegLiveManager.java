/*
 * Stands in for the face-liveness vendor SDK (MegLive, not served by any registry). The vendor's
 * scan runs its liveness engine on the camera; this stand-in checks the scan's settings and the
 * camera permission, then has the device's camera app take the picture (ACTION_IMAGE_CAPTURE),
 * keeps it as the capture file and reports it. Codes: OK when a picture was taken, CANCELED when
 * the user left the camera, and the errors below.
 */
package com.megvii.lv5.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MegLiveManager {
    public static final int OK = 1000;
    public static final int CANCELED = 6000;
    public static final int ERROR_TOKEN = 4100;
    public static final int ERROR_CAMERA_PERMISSION = 4200;
    public static final int ERROR_NO_CAMERA = 4300;
    public static final int ERROR_CAPTURE = 4400;

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private MegLiveDetectListener listener;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(Context context, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        if (config == null || TextUtils.isEmpty(config.getBizToken())) {
            listener.onPreDetectFinish(ERROR_TOKEN, "biz token missing");
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listener.onPreDetectFinish(ERROR_CAMERA_PERMISSION, "camera permission denied");
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(context.getPackageManager()) == null) {
            listener.onPreDetectFinish(ERROR_NO_CAMERA, "no camera");
            return;
        }
        listener.onPreDetectFinish(OK, "");
        this.listener = listener;
        Intent intent = new Intent(context, CaptureActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void onCaptured(Context context, boolean taken, Bitmap picture) {
        MegLiveDetectListener listener = this.listener;
        this.listener = null;
        if (listener == null) {
            return;
        }
        if (!taken) {
            listener.onDetectFinish(CANCELED, "canceled", "");
            return;
        }
        if (picture == null) {
            listener.onDetectFinish(ERROR_CAPTURE, "no picture", "");
            return;
        }
        String id = UUID.randomUUID().toString();
        File file = new File(context.getCacheDir(), "meglive_" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            listener.onDetectFinish(ERROR_CAPTURE, e.getMessage(), "");
            return;
        }
        listener.onLivenessFileCallback(file.getPath());
        listener.onLivenessLocalFileCallBack(new MegliveLocalFileInfo(file.getPath()));
        listener.onDetectFinish(OK, "", id);
    }

    /**
     * Asks the camera app for the picture and hands what came back to the manager.
     */
    public static class CaptureActivity extends Activity {
        private static final int REQUEST_CAPTURE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap picture = null;
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Object value = data.getExtras().get("data");
                picture = value instanceof Bitmap ? (Bitmap) value : null;
            }
            getInstance().onCaptured(getApplicationContext(), resultCode == RESULT_OK, picture);
            finish();
        }
    }
}
