/*
 * Walks a user from the KYC result page's identity step through the sign-up's document choice, the
 * document photos and the face check. The wallet test server answers every request and records
 * whether the user ends up verified. Cameras are answered by hand: each helper waits for the app's
 * next start, then builds it into a live activity or answers its camera request. The answer is a
 * small bitmap, a result without one, or a cancel. Before each test the camera permission is
 * granted and a camera app is made resolvable.
 */
package com.didi.payment.kycservice.kyc;

import static com.didi.payment.WalletTestServer.texts;
import static com.didi.payment.WalletTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.payment.WalletTestServer;
import com.didi.payment.kycservice.R;
import com.didi.payment.kycservice.platform.KycPlatformResultActivity;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import caf.CafDocumentCapture;
import localapi.LocalApiServer;

/**
 * The KYC result page's identity step opens the sign-up: the document's choice, its photos (the
 * CAF capture) and the face check (DiFace), until the server has the user's identity verified.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Rule
    public final WalletTestServer wallet = new WalletTestServer("u-caf", "11987654321", "+55", "BR");

    /**
     * The application shared by the camera setup and the started-activity helper. Its start queue
     * holds starts from any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void camera() {
        // Grants the camera permission and registers an app for the image-capture intent, so that
        // intent has a target in Robolectric's package manager.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** From the KYC result page's identity step to the sign-up's document choice, RG chosen. */
    private SignUpActivity openAndChooseRg() throws InterruptedException {
        KycPlatformResultActivity result = wallet.open("99pay://one/kyc_platform_result?task_id=t-1", KycPlatformResultActivity.class);
        View root = result.findViewById(android.R.id.content);
        RecyclerView steps = result.findViewById(R.id.action_list_view);
        waitFor(() -> steps.getAdapter() != null);
        // The identity step is the last row. Scrolling there makes the list lay out that row,
        // since only laid-out rows are children that can be searched.
        steps.scrollToPosition(steps.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(root).contains("Verify your identity"));
        // Clicks every visible row whose texts include the step's title.
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (texts(steps.getChildAt(i)).contains("Verify your identity")) {
                steps.getChildAt(i).performClick();
            }
        }
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        Intent started = shadowOf(result).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), started.getComponent().getClassName());
        SignUpActivity signUp = wallet.setup(Robolectric.buildActivity(SignUpActivity.class, started));
        View page = signUp.findViewById(android.R.id.content);
        // The document options' texts appear once the sign-up's document list has loaded, so the
        // test waits for that text before choosing.
        waitFor(() -> texts(page).contains("CNH"));
        assertTrue(texts(page), texts(page).contains("Which document will you photograph?"));
        ((ViewGroup) signUp.findViewById(R.id.ocr_container_view)).getChildAt(0).performClick();
        waitFor(() -> texts(page).contains("Take the photos"));
        return signUp;
    }

    /** Takes the guide's button to the document capture and answers the camera for each photo asked. */
    private void photograph(SignUpActivity signUp, int... results) throws InterruptedException {
        signUp.findViewById(R.id.kyc_caf_face_guide_next_btn).performClick();
        // The guide's button starts the capture page, which is set up from the app's start queue.
        Activity capture = started(CafDocumentCapture.CaptureActivity.class);
        for (int result : results) {
            // Each result answers one camera request and waits for it first, so the results given
            // must not outnumber the photos the capture asks for.
            waitFor(() -> shadowOf(capture).peekNextStartedActivityForResult() != null);
            Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
            shadowOf(capture).receiveResult(camera, result,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
    }

    /** The next activity of the given class the app started (others, as permission requests, passed over), set up. */
    private <T extends Activity> T started(Class<T> page) throws InterruptedException {
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // Starts with no component, or of another class such as permission requests, are taken
            // off the queue so the peek reaches the wanted page.
            while (next != null && (next.getComponent() == null || !page.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(app).getNextStartedActivity();
                next = shadowOf(app).peekNextStartedActivity();
            }
            return next != null;
        }, 500);
        // The wanted start is taken off the queue only now, once the wait has seen it at the head.
        return wallet.setup(Robolectric.buildActivity(page, shadowOf(app).getNextStartedActivity()));
    }

    /** Answers the face check's camera: a picture, or none. */
    private void faceCamera(boolean picture) throws InterruptedException {
        MegLiveManager.CaptureActivity face = started(MegLiveManager.CaptureActivity.class);
        // The face page's camera request is answered at once with OK. Without a bitmap extra, the
        // face check has no picture.
        Intent camera = shadowOf(face).getNextStartedActivityForResult().intent;
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, picture
                ? new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) : new Intent());
    }

    @Test
    public void documentPhotosAndFaceVerifyTheUserAndCloseTheSignUp() throws Exception {
        SignUpActivity signUp = openAndChooseRg();
        photograph(signUp, Activity.RESULT_OK, Activity.RESULT_OK);
        faceCamera(true);
        LocalApiServer server = wallet.server();
        // the first answer is "still checking": the page asks again 2 s later
        waitFor(() -> {
            // Each round moves the main looper's clock 200 ms, so the delayed second result
            // request runs within the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return signUp.isFinishing();
        }, 500);

        assertTrue(signUp.isFinishing());
        assertTrue(server.kycVerified("u-caf"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/kyc/caf/upload")
                && r.body.contains("\"id_type\":1") && r.body.contains("\"code\":\"0\"")));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/kyc/face/init")
                && r.body.contains("\"verify_type\":2002")));
        // Exactly two face result requests: the first is answered as still checking, and the
        // second ends in verification.
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/api/v0/kyc/face/result")).count());
    }

    @Test
    public void leavingTheCameraSendsNoDocumentAndStaysOnTheGuide() throws Exception {
        SignUpActivity signUp = openAndChooseRg();
        photograph(signUp, Activity.RESULT_CANCELED);
        LocalApiServer server = wallet.server();
        // Waits for one request beyond those already seen, which is the upload sent after the
        // cancelled photo.
        wallet.settle(server.requests().size() + 1);

        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/kyc/caf/upload")
                && r.body.contains("\"code\":\"No Data\"")));
        // With no document sent, the face check never starts and the page stays on the photo
        // guide.
        assertFalse(server.requests().stream().anyMatch(r -> r.path.equals("/api/v0/kyc/face/init")));
        assertFalse(signUp.isFinishing());
        assertTrue(texts(signUp.findViewById(android.R.id.content)).contains("Take the photos"));
    }

    @Test
    public void aFaceCheckWithoutPictureOffersToTryAgain() throws Exception {
        SignUpActivity signUp = openAndChooseRg();
        photograph(signUp, Activity.RESULT_OK, Activity.RESULT_OK);
        faceCamera(false);
        // The try-again dialog is shown through the main looper, so the wait ends only once the
        // dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 500);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog), texts(dialog).contains("We could not check your face"));
        assertTrue(texts(dialog), texts(dialog).contains("Try again"));
        assertTrue(texts(dialog), texts(dialog).contains("Cancel"));
        assertFalse(wallet.server().kycVerified("u-caf"));
    }
}
