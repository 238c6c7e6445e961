package com.didi.soda.customer.component.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.biz.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickPageTest {

    private static void canHandle(MainActivity main, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "Picker";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void cancelledGalleryPickClosesThePicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        canHandle(main, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));

        PhotoPickPage.openPage(root.getScopeContext(), PhotoPickPage.SOURCE_ALBUM);
        shadowOf(Looper.getMainLooper()).idle();
        Page pick = main.getPageInstrument().getTopPage();
        assertTrue(pick instanceof PhotoPickPage);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoPickPage.REQUEST_CODE_ALBUM, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(root, main.getPageInstrument().getTopPage());
        assertTrue(pick.isDestroyed());
    }

    @Test
    public void deniedCameraPermissionClosesThePickerWithoutOpeningTheCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        canHandle(main, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        PhotoPickPage.openPage(root.getScopeContext(), PhotoPickPage.SOURCE_PHOTOGRAPH);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoPickPage pick = (PhotoPickPage) main.getPageInstrument().getTopPage();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(pick.pickerLaunched);
        assertTrue(pick.isDestroyed());
        assertSame(root, main.getPageInstrument().getTopPage());
    }
}
