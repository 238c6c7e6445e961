/*
 * Opens the hub-migration result page by its route and checks the server calls and screens that
 * follow. The first test reads the transfer result, taps retry, and drives the face check through
 * its camera permission to the face SDK's capture activity. The second opens the page in the
 * account-to-transfer scene with a face session that has not passed, and expects no migration and
 * a closing page. Assertions read the server's request log by position after each settle, so the
 * order in which the page sends its requests matters.
 */
package com.didi.payment.wallet.global.hubMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import android.widget.TextView;

import com.didi.payment.wallet.R;
import com.didi.payment.wallet_ui.WalletButton;
import com.didi.payment.WalletTestServer;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The driver's hub-migration result page, opened by its route for a signed-in driver. */
@RunWith(RobolectricTestRunner.class)
public class MigrationResultActivityTest {

    /**
     * Public as JUnit requires; a new server and driver user are set up for each test method.
     */
    @Rule
    public final WalletTestServer run = new WalletTestServer("u-driver", "11987654321", "+55", "BR");

    @Test
    public void pageShowsTheTransferStateAndRetryAsksForAFaceCheck() throws Exception {
        MigrationResultActivity page = run.open("99pay://one/ddw_hub_migration_result", MigrationResultActivity.class);
        // After settle(1), the first logged request must be the transfer result call.
        run.settle(1);
        assertEquals("/api/v0/driver/hub/transfer/result", run.server().requests().get(0).path);
        assertEquals("Your account is not transferred yet", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals("Try again", String.valueOf(((WalletButton) page.findViewById(R.id.btn_first)).getText()));

        // Tapping the first button, the one labelled Try again, starts the face check, whose
        // session request must become the second logged request.
        page.findViewById(R.id.btn_first).performClick();
        run.settle(2);
        assertEquals("/api/v0/identity/face/session", run.server().requests().get(1).path);

        // the face check asks for the camera first, then starts once it is allowed
        ShadowActivity.PermissionsRequest camera = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The grant goes to the application's shadow so that later permission checks pass; it does
        // not by itself call back into the page.
        app.grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Robolectric records permission requests but does not deliver their results, so the
        // page's callback is called directly with the recorded request code and a grant.
        page.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Other activities may start before the capture one, and some Intents carry no component.
        // The loop drops each until it meets the SDK's capture activity or runs out, so a null
        // here means the capture activity never started.
        Intent started = app.getNextStartedActivity();
        while (started != null && (started.getComponent() == null
                || !MegLiveManager.CaptureActivity.class.getName().equals(started.getComponent().getClassName()))) {
            started = app.getNextStartedActivity();
        }
        assertNotNull(started);
    }

    @Test
    public void openingAnAccountWithoutAPassedFaceCheckClosesThePage() throws Exception {
        // faceSessionId=none supplies a face session that has not passed a face check.
        MigrationResultActivity page = run.open("99pay://one/ddw_hub_migration_result?scene=accountToTransfer&faceSessionId=none", MigrationResultActivity.class);
        run.settle(1);
        assertEquals("/api/v0/driver/account/transfer", run.server().requests().get(0).path);
        // Both an empty migration record on the server and a finishing page are expected right
        // after the account transfer call.
        assertTrue(run.server().walletMigrations().isEmpty());
        assertTrue(page.isFinishing());
    }
}
