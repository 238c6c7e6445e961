/*
 * Tests the photo pick page. A gallery photo picked for the profile goes through the gallery
 * result and a UCrop crop, and ends as a 300 x 300 portrait on UserPage. A cancelled gallery pick
 * closes the picker and returns to the root page, and a denied camera permission closes it without
 * launching the camera. Robolectric's package manager and content resolver are primed so the
 * picker intents resolve and the photo and crop files can be read, and each activity result is
 * delivered by hand through ShadowActivity.
 */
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.didi.app.nova.skeleton.Page;
import com.didi.soda.customer.R;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.foundation.util.CustomerSystemUtil;
import com.didi.soda.customer.pages.user.UserPage;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickPageTest {

    /** A returning user: the first-run guide does not cover the pages. */
    @Before
    public void returningUser() {
        CustomerSystemUtil.setHasShownGuide(true);
    }

    /**
     * Registers an activity for the intent on the shadow package manager, so the intent resolves
     * as if a gallery or camera app were installed. The package and class names are never started.
     */
    private static void canHandle(MainActivity main, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "Picker";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Wraps the checked IOException so this can be called from the content resolver's stream
     * suppliers.
     */
    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Creates the parent directories first, so the crop output can be written even when its
     * directory does not exist yet.
     */
    private static OutputStream create(File file) {
        try {
            file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Ten rounds of running main-looper tasks, each followed by a 50 ms sleep (about 0.5 s in
     * all), so work that posts back to the main thread has time to land.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aPhotoPickedForTheProfileIsCroppedSquareAndShownAsItsPortrait() throws Exception {
        LocalApiServer api = LocalApiServer.start(0);
        // Opened on the userInfoEditPage deep link, so that page is showing when the portrait is
        // tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gsodacustomer://userInfoEditPage"))).setup().get();
        idle();
        canHandle(main, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        // The gallery's photo, 640 x 400, under the gallery's content uri.
        File photo = new File(main.getCacheDir(), "gallery-photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 640 x 400 photo is not square, so the 300 x 300 result below shows that the crop
            // changed its shape.
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri galleryPhoto = Uri.parse("content://com.example.gallery/photos/1");
        ShadowContentResolver files = shadowOf(main.getContentResolver());
        // The supplier opens a new stream on each read, so the photo can be read more than once.
        files.registerInputStreamSupplier(galleryPhoto, () -> open(photo));

        ImageView portrait = main.findViewById(R.id.customer_custom_portrait);
        ((View) portrait.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery request the page started; the result below answers it with the gallery uri.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // After the gallery result the page starts UCrop with its crop request code.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // Robolectric on Java 17 cannot open file uris through the content resolver (it reaches
        // into FileDescriptor), so the crop's output file is handed over as plain file streams.
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File croppedFile = new File(cropped.getPath());
        // Output and input are tied to the same file, so what UCrop writes is what the page reads
        // back.
        files.registerOutputStreamSupplier(cropped, () -> create(croppedFile));
        files.registerInputStreamSupplier(cropped, () -> open(croppedFile));
        // UCropActivity runs for real on the crop intent, and its recorded result code and intent
        // are handed back to the main activity.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get());
        shadowOf(main).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        idle();
        api.stop();

        // Once the crop is done the picker has closed and the user page is on top again.
        assertTrue(main.getPageInstrument().getTopPage() instanceof UserPage);
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.customer_custom_portrait)).getDrawable()).getBitmap();
        // A 300 x 300 portrait, square even though the source photo was 640 x 400.
        assertEquals(300, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void cancelledGalleryPickClosesThePicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page root = main.getPageInstrument().getRootPage();
        canHandle(main, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));

        // Opened straight from the root page's scope, so closing the picker should leave the root
        // on top.
        PhotoPickPage.openPage(root.getScopeContext(), PhotoPickPage.SOURCE_ALBUM);
        shadowOf(Looper.getMainLooper()).idle();
        Page pick = main.getPageInstrument().getTopPage();
        assertTrue(pick instanceof PhotoPickPage);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoPickPage.REQUEST_CODE_ALBUM, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // A cancelled result carries no data intent.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(root, main.getPageInstrument().getTopPage());
        // The picker page is destroyed, not just covered.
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
        // The camera permission is requested first; the capture intent waits for the answer.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial is fed back through the activity, as the system would deliver it.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // pickerLaunched stays false, so no camera intent was started after the denial.
        assertFalse(pick.pickerLaunched);
        assertTrue(pick.isDestroyed());
        assertSame(root, main.getPageInstrument().getTopPage());
    }
}
