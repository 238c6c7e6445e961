/*
 * Runs a two-stage runtime permission flow, camera first and then audio recording, in a
 * full-screen activity and reports the outcome through one static callback. start stores the
 * callback and passes Params as JSON. onCreate fills the texts and calls startPermissionCheck,
 * which posts a delayed instruction panel and probes the camera by opening it on a pool thread in
 * tryOpenCamera. A failed probe leads to the system camera request or to handleDeniedPermission,
 * while a successful probe moves on to requestRecordAudioPermission. Denials can send the user to
 * the app settings screen, and returnFromSettings makes onRestart run the whole check again. The
 * final result paths call finish, deliver onPermissionChanged and clear the static callback.
 */
package com.didi.safety.onesdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.R;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.dfbasesdk.camera2.CameraPermissionCallback2;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.CameraUtils;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.lang.reflect.Field;

/**
 * 权限申请Activity
 */
public class AudioPermissionActivity extends FragmentActivity {

    /**
     * Intent extra with a plain instruction string; onCreate reads it only when EXTRA_PARAM is
     * absent.
     */
    public static final String EXTRA_STATEMENT = "camera_permission_statement";
    /**
     * Intent extra carrying Params as JSON, written by start and parsed in onCreate.
     */
    public static final String EXTRA_PARAM = "camera_permission_param";

    /**
     * Static so start can hand it over before the activity exists; the final result paths set it
     * to null after onPermissionChanged, so no later path in this class reports a second result.
     */
    public static CameraPermissionCallback2 callback;

    // 申请相机权限相关
    public final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Matched in onRequestPermissionsResult to tell the camera result apart from the one for
     * RECORD_AUDIO_REQUEST_CODE.
     */
    public final int cameraRequestCode = 1;


    public static final int RECORD_AUDIO_REQUEST_CODE = 100; // 录音权限请求码
    // 前置说明
    public Runnable instructionRunnable;
    // 前置说明UI
    public View noteContainer;

    /**
     * Set just before the system camera request; the camera result handler compares it with the
     * time the result arrives.
     */
    public long permissionRequestTime;
    /**
     * Stays null when the extra is missing, empty or unparsable; the instruction panel then never
     * shows and the dialogs use a fixed default positive-button color.
     */
    public Params params;
    /**
     * Armed by a dialog button that opens settings; onRestart consumes it to rerun
     * startPermissionCheck once when the user comes back.
     */
    public boolean returnFromSettings;


    /**
     * 权限申请配置参数
     */
    public static class Params {

        /**
         * 权限申请前置说明title
         */
        public String cameraPermissionTitle;

        /**
         * 权限申请前置说明
         */
        public String cameraPermissionInstructions;

        /**
         * 如果是true的话就不显示说明文案
         */
        public boolean hideInstruction;

        /**
         * 主题色字段
         */
        public int themeColor;
    }


    /**
     * Must run before any instance, since the instance reads the callback from the static field.
     * NEW_TASK lets a non-activity context start it.
     */
    public static void start(Context ctx, Params params, CameraPermissionCallback2 callback) {
        AudioPermissionActivity.callback = callback;
        Intent it = new Intent(ctx, AudioPermissionActivity.class);
        it.putExtra(EXTRA_PARAM, GsonUtils.toJson(params));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    @Override
    public void finish() {
        // 先隐藏前置说明
        if (noteContainer != null) {
            noteContainer.setVisibility(View.GONE);
        }
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 无标题、全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature above has to come before any content is set, so it precedes
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // With no callback no result could be delivered, so the activity closes at once;
        // reportMessage then does nothing, because it checks the same null.
        if (callback == null) {
            finish();
            reportMessage("mCallback is null");
            return;
        }

        // Activity被重建
        if (savedInstanceState != null) {
            // After recreation the flow is not restarted and no layout is set; the callback is
            // only told through onActivityRestore.
            reportMessage("savedInstanceState not null");
            callback.onActivityRestore();
            return;
        }

        setContentView(R.layout.access_security_camera_permission_layout);
        noteContainer = findViewById(R.id.note_container);
        // 处理Intent参数
        if (getIntent().hasExtra(EXTRA_PARAM)) {
            String paramJson = getIntent().getStringExtra(EXTRA_PARAM);
            if (!TextUtils.isEmpty(paramJson)) {
                // A null parse result leaves params null and the title and info views untouched.
                params = GsonUtils.fromJson(paramJson, Params.class);
                if (params != null) {
                    ((TextView) findViewById(R.id.permission_title))
                            .setText(params.cameraPermissionTitle);
                    ((TextView) findViewById(R.id.permission_info))
                            .setText(params.cameraPermissionInstructions);
                }
            }
        } else {
            String statement = getIntent().getStringExtra(EXTRA_STATEMENT);
            if (!TextUtils.isEmpty(statement)) {
                ((TextView) findViewById(R.id.permission_info)).setText(statement);
            }
        }

        // Reached only on a first creation with a callback present.
        startPermissionCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending instruction post so it does not run after destruction.
        DiSafetyThreadManager.getUiHandler().removeCallbacks(instructionRunnable);
    }

    /**
     * Forwards diagnostics to the callback; a no-op once a final path has cleared it.
     */
    public final void reportMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
    }

    private void startPermissionCheck() {
        // 前置说明
        instructionRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs 400 ms after startPermissionCheck unless cancelInstructionAndRequest or
                // onDestroy removes it first.
                if (params != null && !params.hideInstruction) {
                    noteContainer.setVisibility(View.VISIBLE);
                }
            }
        };
        DiSafetyThreadManager.getUiHandler().postDelayed(instructionRunnable, 400);

        // 拉取相机
        final long tryOpenTime = System.currentTimeMillis();
        tryOpenCamera(new Runnable() {
            @Override
            public void run() {
                // Time since the probe began separates a quick failure from a slow one: 120 ms is
                // under 500, so the system request is made; 800 ms goes straight to
                // handleDeniedPermission(true), which closes with a denial.
                if (System.currentTimeMillis() - tryOpenTime < 500) {
                    // 打开失败得很快时,在UI线程申请系统相机权限
                    DiSafetyThreadManager.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Lets the camera result handler measure how long the request stayed
                            // up.
                            permissionRequestTime = System.currentTimeMillis();
                            try {
                                ActivityCompat.requestPermissions(
                                        AudioPermissionActivity.this,
                                        cameraPermissions,
                                        cameraRequestCode
                                );
                            } catch (Throwable t) {
                                // A throwing request does not end the flow; the settings dialog is
                                // offered instead.
                                reportMessage("requestPermission:" + t);
                                handleDeniedPermission(false);
                            }
                        }
                    });
                } else {
                    // 没有权限
                    handleDeniedPermission(true);
                }
            }
        });
    }

    /**
     * Entered after a successful camera probe: stops the instruction panel from appearing later
     * and starts the audio stage.
     */
    public final void cancelInstructionAndRequest() {
        DiSafetyThreadManager.getUiHandler().removeCallbacks(instructionRunnable);
        requestRecordAudioPermission();
    }

    /**
     * 申请录音权限
     */
    public final void requestRecordAudioPermission() {
        // 修改UI文案
        runOnUiThread(new Runnable() {
            // Views change through runOnUiThread because this method is also reached from
            // tryOpenCamera's pool thread via onCameraProbeSucceeded.
            @Override
            public void run() {
                ((TextView) findViewById(R.id.permission_title))
                        .setText(getResources().getString(R.string.audio_permission_instruction_title));
                ((TextView) findViewById(R.id.permission_info))
                        .setText(getResources().getString(R.string.audio_permission_instruction_content));
            }
        });

        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请录音权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
        } else {
            // 已经有录音权限
            // 在UI线程中结束Activity
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Permission already held: the activity closes and reports true without any
                    // dialog.
                    finish();
                    // 调用回调函数，表示录音权限已授予
                    if(getCallback() != null) {
                        getCallback().onPermissionChanged(true);
                        setCallback(null);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera is probed again instead of reading grantResults; a successful probe moves on
        // to the audio stage as in startPermissionCheck.
        if (requestCode == cameraRequestCode) {
            // 处理相机权限的结果
            tryOpenCamera(new Runnable() {
                @Override
                public void run() {
                    // More than 500 ms between request and result is taken to mean the system
                    // dialog was shown and answered, so a failed probe ends with a denial; a
                    // quicker result offers the settings dialog. For example 2000 ms gives true,
                    // 80 ms gives false.
                    boolean systemDialogShowed =
                            System.currentTimeMillis() - permissionRequestTime > 500;
                    handleDeniedPermission(systemDialogShowed);
                }
            });
        } else if (requestCode == RECORD_AUDIO_REQUEST_CODE) {
            // 处理录音权限的结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户授予了录音权限
                // 在UI线程中结束Activity
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // 调用回调函数，表示录音权限已授予
                        if(getCallback() != null) {
                            getCallback().onPermissionChanged(true);
                            setCallback(null);
                        }
                    }
                });
            } else {
                // 用户拒绝了录音权限
                showAudioPermissionDialog();
                // 权限被拒绝，显示提示信息
               Toast.makeText(this, "录音权限被拒绝，功能无法使用", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // 返回时重新申请一次
        if (returnFromSettings) {
            // Reset first so a later restart without another settings visit does not start a
            // second check.
            returnFromSettings = false;
            startPermissionCheck();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this activity to the ProcessStatus singleton; onStop sends the matching stop.
        ProcessStatus.getInstance().onResume(getLocalClassName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ProcessStatus.getInstance().onStop(getLocalClassName());
    }

    /**
     * Returns true once a settings screen was started. The app details screen for this package
     * comes first; the general settings screen is tried only when that attempt throws, while a
     * details intent that merely fails to resolve returns false.
     */
    public final boolean openAppSettings() {
        try {
            Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.fromParts("package", WsgSecInfo.packageName(AudioPermissionActivity.this), null));

            if (it.resolveActivity(getPackageManager()) != null) {
                startActivity(it);
                return true;
            }
        } catch (Exception e) {
            reportMessage("startActivity(ACTION_APPLICATION_DETAILS_SETTINGS)：" + e);
            try {
                Intent it2 = new Intent(Settings.ACTION_SETTINGS);
                it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (it2.resolveActivity(getPackageManager()) != null) {
                    startActivity(it2);
                    return true;
                }
            } catch (Exception e2) {
                reportMessage("startActivity(ACTION_SETTINGS)：" + e2);
            }
        }
        // false makes the dialog callers close the activity and report a denial.
        return false;
    }

    /**
     * 使用Dialog的方式提示用户录音权限说明
     */
    public final void showAudioPermissionDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnePermissionDialog.Builder dialogBuilder = new OnePermissionDialog.Builder();
                // The positive button takes params.themeColor, or a fixed color when params is
                // null.
                dialogBuilder.setTitle(getResources().getString(R.string.audio_permission_dialog_title))
                        .setContent(getResources().getString(R.string.audio_permission_dialog_content))
                        .setPositiveButton(getResources().getString(R.string.audio_permission_dialog_positive), new OnePermissionDialog.OnePermissionClickListener() {
                            @Override
                            public void onDialogClick() {
                                // Armed before leaving so onRestart restarts from the camera probe
                                // on return; if no settings screen could be started the flow ends
                                // as a denial instead.
                                returnFromSettings = true;
                                if (!openAppSettings()) {
                                    finish(); // 关闭Activity
                                    // 调用回调函数，表示回调录音权限已拒绝
                                    if (getCallback() != null) {
                                        getCallback().onPermissionChanged(false);
                                        setCallback(null);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.audio_permission_dialog_negative), new OnePermissionDialog.OnePermissionClickListener() {
                            @Override
                            public void onDialogClick() {
                                finish(); // 关闭Activity
                                // 调用回调函数，表示录音权限已拒绝
                                if (getCallback() != null) {
                                    getCallback().onPermissionChanged(false);
                                    setCallback(null);
                                }
                            }
                        })
                        .setPositiveColor(params == null ? 0xffff7e33 : params.themeColor)
                        .create().show(getSupportFragmentManager(), "");
            }
        });

    }

    /**
     * 处理拒绝权限情况
     *
     * @param systemDialogShowed 系统弹层是否弹出过
     */
    public final void handleDeniedPermission(boolean systemDialogShowed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // true treats the system dialog as already answered and ends with a denial; false
                // offers a dialog that can lead to settings.
                if (systemDialogShowed) {
                    // 系统权限弹层弹出
                    finish();
                    // 调用回调函数，表示相机权限已拒绝
                    if (getCallback() != null) {
                        getCallback().onPermissionChanged(false);
                        setCallback(null);
                    }
                } else {
                    // Cleared so only the positive button below arms the rerun in onRestart.
                    returnFromSettings = false;
                    OnePermissionDialog.Builder dialogBuilder = new OnePermissionDialog.Builder();
                    dialogBuilder.setTitle(getResources().getString(R.string.camera_permission_dialog_title))
                            .setContent(getResources().getString(R.string.camera_permission_dialog_content))
                            .setPositiveButton(getResources().getString(R.string.camera_permission_dialog_positive), new OnePermissionDialog.OnePermissionClickListener() {
                                @Override
                                public void onDialogClick() {
                                    // Same settings path as the audio dialog; the instruction
                                    // panel is hidden before leaving.
                                    returnFromSettings = true;
                                    if (noteContainer != null) {
                                        noteContainer.setVisibility(View.GONE);
                                    }
                                    if (!openAppSettings()) {
                                        finish();
                                        // 调用回调函数，表示相机权限已拒绝
                                        if (getCallback() != null) {
                                            getCallback().onPermissionChanged(false);
                                            setCallback(null);
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.camera_permission_dialog_negative), new OnePermissionDialog.OnePermissionClickListener() {
                                @Override
                                public void onDialogClick() {
                                    finish();
                                    // 调用回调函数，表示相机权限已拒绝
                                    if (getCallback() != null) {
                                        getCallback().onPermissionChanged(false);
                                        setCallback(null);
                                    }
                                }
                            })
                            .setPositiveColor(params == null ? 0xffff7e33 : params.themeColor)
                            .create().show(getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * 尝试打开相机,检测权限
     *
     * @param failCallback 如果打开失败的回调
     */
    public final void tryOpenCamera(final Runnable failCallback) {
        // Checks permission by actually opening the camera on a pooled thread. failCallback is
        // posted to the UI handler when no usable camera was obtained; success calls
        // onCameraProbeSucceeded on the pool thread.
        final long st = System.currentTimeMillis();
        DiSafetyThreadManager.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                long ot = System.currentTimeMillis();
                Camera camera = null;
                Camera openedCamera = null;
                try {
                    // Camera.open throws when the camera cannot be connected, which lands in the
                    // catch below.
                    openedCamera = Camera.open(getCameraId());
                    if (null != openedCamera) {
                        // Writing the current parameters back makes one more call on the opened
                        // camera; a throw there is handled like a failed open.
                        openedCamera.setParameters(openedCamera.getParameters());
                        // An object returned by open is still checked; a refused one is released
                        // and counts as a failure.
                        if (hasCameraPermission(openedCamera)) {
                            camera = openedCamera;
                        } else {
                            releaseCamera(openedCamera);
                        }
                    }
                } catch (Throwable t) {
                    releaseCamera(openedCamera);
                    reportMessage("tryOpenCamera"
                            + ", "
                            + (System.currentTimeMillis() - st)
                            + "ms, "
                            + t);
                    // When opening fails but the remote toggle is on and the system already
                    // reports CAMERA as granted, the probe counts as a success.
                    if (Apollo.getToggle("OneSDK_Camera_Permission_Check").allow()) {
                        if (ContextCompat.checkSelfPermission(AudioPermissionActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            // 已经有相机权限 需要改下文案
                            onCameraProbeSucceeded();
                            // Returns so failCallback is not posted as well.
                            return;
                        }
                    }
                }
                // camera is non-null only when opening and the permission check both passed.
                if (camera == null) {
                    DiSafetyThreadManager.getUiHandler().post(failCallback);
                } else {
                    try {
                        // The camera served only as a probe, so it is released before the audio
                        // stage starts.
                        camera.release();
                    } catch (Throwable t) {
                        reportMessage("camera.release()：" + t);
                    }
                    onCameraProbeSucceeded();
                }
            }
        });
    }

    private static int getCameraId() {
        return findCameraId();
    }

    /**
     * Null-tolerant release used on both failure paths of the probe; release errors are reported
     * instead of thrown.
     */
    private void releaseCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            camera.release();
        } catch (Throwable t) {
            reportMessage("camera.release()：" + t);
        }
    }

    /**
     * For example two cameras with none back-facing give 1; a single front camera gives 0.
     */
    public static int findCameraId() {
        // Id 0 when a back-facing camera exists or only one camera exists, otherwise 1.
        return CameraUtils.hasFacingBackCamera() || Camera.getNumberOfCameras() < 2 ? 0 : 1;
    }

    private static boolean hasCameraPermission(Camera camera) {
        return isCameraPermissionGranted(camera);
    }

    /**
     * Reads the private mHasPermission field only on models whose lowercased name contains either
     * substring below. For any other model, a null camera or a failed reflection it returns true,
     * so only a field value of false reports a refusal.
     */
    public static boolean isCameraPermissionGranted(Camera camera) {
        if (null != camera) {
            // vivo, oppo手机读取Camera的mHasPermission字段判断权限
            String modelLower = WsgSecInfo.model().toLowerCase();
            if (modelLower.contains("vivo") || modelLower.contains("oppo")) {
                try {
                    Field field = camera.getClass().getDeclaredField("mHasPermission");
                    field.setAccessible(true);
                    return (boolean) field.get(camera);
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Runs on tryOpenCamera's pool thread and hands the flow from the camera stage to the audio
     * stage.
     */
    private void onCameraProbeSucceeded() {
        cancelInstructionAndRequest();
    }

    /**
     * 权限回调
     */
    private static CameraPermissionCallback2 getCallback() {
        return callback;
    }

    /**
     * Passing null is how the final paths mark the result as delivered.
     */
    private static void setCallback(CameraPermissionCallback2 callback) {
        AudioPermissionActivity.callback = callback;
    }
}
