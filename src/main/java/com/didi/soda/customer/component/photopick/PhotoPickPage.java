/*
 * Runs a page with no visible content that picks one photo, crops it square and hands it back to
 * the page that pushed it. openPage stores the requested source in the bundle; onCreate reads it
 * and dispatchPickSource requests the camera or storage permission, remembering the choice in
 * pendingSource. When permission is granted, launchPicker starts the camera or gallery activity.
 * onActivityResult sends the returned image to startCrop, and the crop result, a cancel or any
 * failure ends the page through one finish method, each writing a result code into the returned
 * bundle.
 */
package com.didi.soda.customer.component.photopick;

import reporting.ExceptionReporter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.didi.app.nova.skeleton.ScopeContext;
import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;
import com.didi.app.nova.skeleton.conductor.changehandler.SimpleSwapChangeHandler;
import com.didi.app.nova.skeleton.internal.page.PageFactory;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.AppDependencies;
import com.didi.soda.customer.base.pages.AbstractCustomerPage;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.util.ToastUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PhotoPickPage extends AbstractCustomerPage {

    public static final String LOG_TAG = "PhotoPickPage";
    public static final int DEFAULT_LIMIT = 100;
    /**
     * Upper bound in pixels for both width and height of the crop output, passed to
     * withMaxResultSize.
     */
    public static final int CROP_MAX_SIZE = 300;

    /**
     * 拍照
     */
    public static final String SOURCE_PHOTOGRAPH = "photograph";
    /**
     * 相册
     */
    public static final String SOURCE_ALBUM = "album";
    public static final String SOURCE_CHOICE = "choice";

    /**
     * Values stored under pick_photo_result when the page finishes; only RESULT_PICKED also
     * carries a pick_photo_uri entry.
     */
    public static final int RESULT_PICKED = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CANCELLED = 3;

    public FrameLayout rootLayout;

    /**
     * Pushed for a result, so the bundle given to finish reaches the caller; transferType is
     * matched against the SOURCE_ constants in dispatchPickSource.
     */
    public static void openPage(ScopeContext context, String transferType) {
        Bundle bundle = new Bundle();
        bundle.putString("transfer_type", transferType);
        PhotoPickPage page = PageFactory.newInstance(PhotoPickPage.class, bundle,
                AppDependencies.INSTANCE.pageOptions(context));
        context.getNavigator().pushForResult(page);
    }

    /**
     * -----------------------
     * 具体实现
     * -----------------------
     */

    public static final String TEMP_PHOTO_FILE_NAME = "soda_photo_temp.jpg";
    public static final String TEMP_CROP_FILE_NAME = "soda_crop_temp.jpg";

    /**
     * Set to true just before a picker activity is started.
     */
    public boolean pickerLaunched;
    public String transferType;
    /**
     * Holds MODE_CAMERA or MODE_ALBUM while a permission request is pending, so
     * onPermissionGranted knows which picker to launch.
     */
    public int pendingSource;
    /**
     * The camera writes its full image into this fixed file in the external cache dir, so each
     * capture overwrites the last; it is also the crop source after a camera result.
     */
    public File photoFile;

    public static final int REQUEST_CODE_ALBUM = 1005;
    public static final int REQUEST_CODE_CAMERA = 1006;

    public static final int MODE_CAMERA = 0x1;
    public static final int MODE_ALBUM = 0x2;

    @IntDef({MODE_CAMERA, MODE_ALBUM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteType {
    }

    @Override
    public void onCreate(@NonNull View savedView) {
        super.onCreate(savedView);
        pickerLaunched = false;
        transferType = getScopeContext().getBundle().getString("transfer_type");
        // Only a path is built here; the camera fills the file through the content URI made in
        // createShareUri.
        photoFile = new File(getExternalCacheDir(), TEMP_PHOTO_FILE_NAME);
        if(!pickerLaunched) {
            dispatchPickSource();
        }
    }

    public final void dispatchPickSource() {
        // For SOURCE_CHOICE or any other value nothing is launched, and the page stays open with
        // its transparent view.
        switch (transferType) {
            case SOURCE_PHOTOGRAPH:
                requestCameraPermission();
                break;
            case SOURCE_ALBUM:
                requestAlbumPermissionThenPick();
                break;
            case SOURCE_CHOICE:
            default:
                break;
        }
    }

    /**
     * The camera picker starts only from onPermissionGranted, after CAMERA is granted.
     */
    public final void requestCameraPermission() {
        pendingSource = MODE_CAMERA;
        requestPermissions(new String[]{Manifest.permission.CAMERA});
    }

    public final void requestAlbumPermissionThenPick() {
        pendingSource = MODE_ALBUM;
        // On API 33 and above the gallery opens directly without asking for READ_EXTERNAL_STORAGE;
        // below that the read permission is requested first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchPicker(MODE_ALBUM);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // 权限通过，继续拍照或相册流程
        launchPicker(pendingSource);
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        // Any denied permission ends the page with RESULT_FAILED, not RESULT_CANCELLED.
        finishFailed();
    }

    /**
     * Builds either an image-capture intent that writes to photoFile or a GET_CONTENT intent for
     * any image type, then starts it with REQUEST_CODE_CAMERA or REQUEST_CODE_ALBUM so
     * onActivityResult can tell the replies apart. Any exception is reported as UNEXPECTED and the
     * page stays open without a result.
     */
    public final void launchPicker(@ExecuteType int executeType) {
        try {
            int requestCode = 0;
            Intent intent = new Intent();
            if (executeType == MODE_CAMERA) {
                // 调用相机
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app runs in another process, so it is given a FileProvider content
                // URI rather than a file path.
                Uri imageUri = createShareUri(intent, photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                requestCode = REQUEST_CODE_CAMERA;
            } else if (executeType == MODE_ALBUM){
                // 调用系统相册
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                requestCode = REQUEST_CODE_ALBUM;
            }
            // Starts only if some activity can handle the intent; otherwise a toast is shown and
            // the page does not finish.
            if (intent.resolveActivity(getPackageManager()) != null) {
                pickerLaunched = true;
                startActivityForResult(intent, requestCode);
            } else {
                ToastUtil.show("can not find target page");
            }
        } catch (Exception e) {
            // 异常
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED);
        }
    }

    /**
     * Wraps file in a content URI under the authority <package name>.web.fileprovider and grants
     * read and write access to every activity matching intent with MATCH_DEFAULT_ONLY, so
     * whichever camera app handles the capture can write the photo. The intent's action must
     * already be set, since the match is made against it.
     */
    public final Uri createShareUri(Intent intent, File file) {
        String authority = getBaseContext().getPackageName() + ".web.fileprovider";
        Uri shareUri = FileProvider.getUriForFile(getBaseContext(), authority, file);
        //必须授予越权，才能启动对应的应用
        List<ResolveInfo> resInfoList = getBaseContext().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getBaseContext().grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return shareUri;
    }

    @Override
    @NonNull
    public View onInflateView(@NonNull LayoutInflater inflater,
                                 @NonNull ViewGroup parent) {
        // The transparent full-screen frame stays under the camera, gallery and crop activities,
        // so the page itself shows nothing.
        rootLayout = new FrameLayout(parent.getContext());
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setLayoutParams(params);
        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public ControllerChangeHandler getPushHandler() {
        return new SimpleSwapChangeHandler(false);
    }

    @Override
    public ControllerChangeHandler getPopHandler() {
        return new SimpleSwapChangeHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result code other than OK, CANCELED or UCrop.RESULT_ERROR is ignored and leaves the
        // page open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // 拍照返回
                    if (photoFile != null) {
                        // Camera captures are read from photoFile, not from data, because
                        // EXTRA_OUTPUT made the camera write there.
                        startCrop(Uri.fromFile(photoFile));
                    } else {
                        finishFailed();
                    }
                    break;
                case REQUEST_CODE_ALBUM:
                    // 相册返回
                    if (data != null) {
                        // The gallery reports the chosen image as the returned intent's data
                        // string.
                        String uriStr = data.getDataString();
                        startCrop(uriStr != null ? Uri.parse(uriStr) : null);
                    } else {
                        finishFailed();
                    }
                    break;
                // A successful crop finishes with UCrop's output URI, which points at the crop
                // temp file chosen in startCrop.
                case UCrop.REQUEST_CROP: {
                    // 裁剪返回
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        finishWithUri(resultUri);
                    } else {
                        finishFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 用户取消
            finishCancelled();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop reports crop errors with its own result code, and these end the page as
            // failures.
            finishFailed();
        }
    }


    /**
     * Opens the UCrop screen on sourceUri with black chrome, hidden bottom controls, a fixed 1:1
     * ratio and output at most CROP_MAX_SIZE on each side. For example, a 4000x3000 photo cropped
     * to a 3000x3000 square comes back as 300x300. The result is written to TEMP_CROP_FILE_NAME in
     * the external cache dir and returns through onActivityResult under UCrop.REQUEST_CROP.
     */
    public final void startCrop(Uri sourceUri) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarTitle(getResources().getString(R.string.customer_profile_edit_crop_title));
        options.setToolbarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.WHITE);
        options.setRootViewBackgroundColor(Color.BLACK);
        options.setStatusBarColor(Color.BLACK);
        Intent cropIntent = UCrop.of(sourceUri, Uri.fromFile(new File(getExternalCacheDir(), TEMP_CROP_FILE_NAME)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(CROP_MAX_SIZE, CROP_MAX_SIZE).
                        withOptions(options)
                .getIntent(getBaseContext());
        startActivityForResult(cropIntent, UCrop.REQUEST_CROP);
    }

    /**
     * The URI is stored as a string, so the receiver parses it back with Uri.parse.
     */
    public final void finishWithUri(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putInt("pick_photo_result", RESULT_PICKED);
        bundle.putString("pick_photo_uri", uri.toString());
        finish(bundle);
    }

    /**
     * Used for a denied permission, a missing camera file or gallery intent, a missing crop output
     * and crop errors.
     */
    public final void finishFailed() {
        Bundle bundle = new Bundle();
        bundle.putInt("pick_photo_result", RESULT_FAILED);
        finish(bundle);
    }

    public final void finishCancelled() {
        Bundle bundle = new Bundle();
        bundle.putInt("pick_photo_result", RESULT_CANCELLED);
        finish(bundle);
    }
}
