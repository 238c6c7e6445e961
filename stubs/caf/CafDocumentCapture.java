/*
 * Stands in for the CAF document-capture SDK and its bridge module (the WalletBridgeInterface
 * that the router serves under the alias "WalletCafGenerate"; neither is in the tree nor served by
 * a registry). The vendor's detector finds the document in the camera's frames and sends the
 * photos to its own server; this stand-in checks the session's token and id and the camera
 * permission, then has the device's camera app take each side asked for ("picType" both: front and
 * back, else one), keeps each photo as a file and answers their paths. Leaving the camera is a
 * cancel; a missing token, a refused permission or no camera app is a failure.
 */
package caf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.payment.base.hybird.WalletBridgeInterface;
import com.didi.payment.base.hybird.WalletCafResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CafDocumentCapture implements WalletBridgeInterface {

    private static Function1<? super WalletCafResult, Unit> pending;
    private static int sides;
    private static final List<String> photos = new ArrayList<>();

    @Override
    public void bridgeFun(JSONObject params, Function1<? super WalletCafResult, Unit> callback) {
        Context context = ApplicationContextProvider.Companion.getContext();
        if (params == null || params.optString("token").isEmpty() || params.optString("sessionId").isEmpty()) {
            callback.invoke(new WalletCafResult.FAILURE("no token", "InvalidTokenFailure", "the session's token is missing"));
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callback.invoke(new WalletCafResult.FAILURE("camera permission denied", "PermissionFailure", "the camera is not allowed"));
            return;
        }
        if (new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(context.getPackageManager()) == null) {
            callback.invoke(new WalletCafResult.FAILURE("no camera", "AvailabilityFailure", "the device has no camera app"));
            return;
        }
        pending = callback;
        sides = "both".equals(params.optString("picType")) ? 2 : 1;
        photos.clear();
        context.startActivity(new Intent(context, CaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void finish(WalletCafResult result) {
        Function1<? super WalletCafResult, Unit> callback = pending;
        pending = null;
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /** Asks the camera app for each side in turn and hands the photos to the bridge's callback. */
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
            Object value = resultCode == RESULT_OK && data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
            if (resultCode != RESULT_OK) {
                CafDocumentCapture.finish(WalletCafResult.CANCEL.INSTANCE);
            } else if (!(value instanceof Bitmap)) {
                CafDocumentCapture.finish(new WalletCafResult.FAILURE("no picture", "ImageCaptureFailure", "the camera gave no picture"));
            } else {
                File file = new File(getCacheDir(), "caf_" + UUID.randomUUID() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    CafDocumentCapture.finish(new WalletCafResult.FAILURE(String.valueOf(e.getMessage()), "StorageFailure", "the picture was not kept"));
                    finish();
                    return;
                }
                photos.add(file.getPath());
                if (photos.size() < sides) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
                    return;
                }
                CafDocumentCapture.finish(new WalletCafResult.SUCCESS(new ArrayList<>(photos)));
            }
            finish();
        }
    }
}
