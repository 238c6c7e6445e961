package com.didi.soda.customer.component.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.biz.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickPageTest {

    /** The page that opens the picker, as the profile editor does. */
    public static class ProfilePage extends Page {
        Bundle result;

        @Override
        public View onInflateView(LayoutInflater inflater, ViewGroup container) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onPageResult(Bundle data) {
            super.onPageResult(data);
            result = data;
        }
    }

    private static MainActivity mainWith(ProfilePage profile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getPageInstrument().setRootPage(profile);
        return main;
    }

    private static void canHandle(MainActivity main, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "Picker";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void cancelledGalleryPickReturnsCancelledToTheOpeningPage() {
        ProfilePage profile = new ProfilePage();
        MainActivity main = mainWith(profile);
        canHandle(main, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));

        PhotoPickPage.openPage(profile.getScopeContext(), PhotoPickPage.SOURCE_ALBUM);
        shadowOf(Looper.getMainLooper()).idle();
        Page pick = main.getPageInstrument().getTopPage();
        assertTrue(pick instanceof PhotoPickPage);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoPickPage.REQUEST_CODE_ALBUM, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PhotoPickPage.RESULT_CANCELLED, profile.result.getInt("pick_photo_result"));
        assertNull(profile.result.getString("pick_photo_uri"));
        assertSame(profile, main.getPageInstrument().getTopPage());
        assertTrue(pick.isDestroyed());
    }

    @Test
    public void deniedCameraPermissionReturnsFailedWithoutOpeningTheCamera() {
        ProfilePage profile = new ProfilePage();
        MainActivity main = mainWith(profile);
        canHandle(main, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        PhotoPickPage.openPage(profile.getScopeContext(), PhotoPickPage.SOURCE_PHOTOGRAPH);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoPickPage pick = (PhotoPickPage) main.getPageInstrument().getTopPage();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PhotoPickPage.RESULT_FAILED, profile.result.getInt("pick_photo_result"));
        assertFalse(pick.pickerLaunched);
        assertSame(profile, main.getPageInstrument().getTopPage());
    }
}
