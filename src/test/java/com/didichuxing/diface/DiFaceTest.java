/*
 * Tests DiFace's face capture against a local API server. Setup grants camera permission and
 * registers a camera app for ACTION_IMAGE_CAPTURE. scan starts a recognition, builds the capture
 * activity from the started intent, checks that it asked the camera app for a picture and hands
 * back the given result. A picture leads to one success result and a multipart upload of the
 * session and token to the face endpoint, while leaving the camera gives one cancel and no
 * request.
 */
package com.didichuxing.diface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.megvii.lv5.sdk.manager.MegLiveManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiFaceTest {

    private LocalApiServer server;
    /**
     * Collects every result the recognition callback delivers; each test gets a fresh instance, so
     * the list starts empty.
     */
    private final List<DiFaceResult> results = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = LocalApiServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without an activity registered for the capture intent nothing could resolve it, so this
        // one acts as the camera app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts a recognition of session s-1 and answers the camera app's request with resultCode. */
    private void scan(int resultCode, Intent picture) throws InterruptedException {
        DiFaceParam param = new DiFaceParam();
        param.setSessionId("s-1");
        param.setBizCode(3);
        param.setToken("t-1");
        DiFace.startFaceRecognition(param, results::add);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(MegLiveManager.CaptureActivity.class, intent).setup().get();
        Intent cameraRequest = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraRequest.getAction());
        shadowOf(capture).receiveResult(cameraRequest, resultCode, picture);
        // Waits up to 250 tries of 20 ms, about 5 s, for a result; it does not fail on timeout and
        // leaves that to the asserts on results.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void capturedFaceGoesToTheFaceServerWithItsSession() throws Exception {
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The picture goes in the data extra, which is where a camera app returns its small bitmap
        // for ACTION_IMAGE_CAPTURE.
        scan(Activity.RESULT_OK, new Intent().putExtra("data", face));

        assertEquals(1, results.size());
        assertEquals(DiFaceResult.CODE_SUCCESS, results.get(0).getCode());
        assertEquals("s-1", results.get(0).getSessionId());
        LocalApiServer.Request upload = server.requests().get(0);
        assertEquals("/sec/risk-gateway/common/dd_face_verify_capture", upload.path);
        // In a multipart body a blank line separates a part's headers from its value, so these
        // match the sessionId and token fields with their exact values.
        assertTrue(upload.body.contains("name=\"sessionId\"\r\n\r\ns-1"));
        assertTrue(upload.body.contains("name=\"token\"\r\n\r\nt-1"));
    }

    @Test
    public void leavingTheCameraIsACancelAndUploadsNothing() throws Exception {
        scan(Activity.RESULT_CANCELED, null);

        assertEquals(1, results.size());
        assertEquals(DiFaceResult.CODE_CANCEL, results.get(0).getCode());
        assertTrue(server.requests().isEmpty());
    }
}
