/*
 * Runs the face-permission request in a short-lived activity and reports the outcome through a
 * static callback. start stores the callback in a static field and then launches the activity, so
 * the result always goes to the most recent caller. onCreate asks for the permissions.
 * onRequestPermissionsResult either reports true and finishes, or shows a dialog that cannot be
 * cancelled. Both of that dialog's buttons report false and finish, and the settings button first
 * opens the app's details page. attachBaseContext picks the language before any resources load, so
 * the dialog texts use it.
 */
package com.didi.safety.onesdk.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.safety.onesdk.util.SwitchLangUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;

import java.util.HashMap;
import java.util.Locale;

/**
 * 申请人脸所需权限的页面，权限被拒绝时弹窗引导用户去设置
 */
public class GlobalPermissionActivity extends FragmentActivity {

    /**
     * Static and shared by all instances, and overwritten by every start call, so a second start
     * before the first result arrives replaces the earlier callback.
     */
    public static GlobalPermissionCallback callback;

    public static GlobalPermissionCallback getCallback() {
        return callback;
    }

    public static void openAppDetailsFrom(GlobalPermissionActivity activity) {
        activity.openAppDetails();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity, such as the
     * application context.
     */
    public static void start(Context context, GlobalPermissionCallback call) {
        callback = call;
        Intent intent = new Intent(context, GlobalPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs before onCreate, so the language chosen here applies to every resource the activity
     * loads later, including the dialog strings. The locale from the SDK params wins, and the
     * device locale from localLanguage is used only when no params are set.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if (OneSdkManager.getOneSdkParam() == null) {
            SwitchLangUtil.switchLang(this, localLanguage());
        } else {
            SwitchLangUtil.switchLang(this, OneSdkManager.getOneSdkParam().locale);
        }
    }

    /**
     * Builds a tag from the application's configuration, for example "en-US", or just "en" when
     * the country is empty.
     */
    public String localLanguage() {
        Locale locale = OneSdkManager.getApplicationContext().getResources().getConfiguration().locale;
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        } else {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }

    /**
     * Opens this app's system details page, starting each intent only when resolveActivity finds a
     * handler. Only an exception leads to the general settings screen. A details intent that
     * merely fails to resolve does nothing and does not fall back.
     */
    public final void openAppDetails() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer arrives in onRequestPermissionsResult under request code 1. Until then the
        // only thing shown is the system prompt.
        ActivityCompat.requestPermissions(this, OneGlobalFaceConst.PERMISSIONS_FACE, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Collects each denied permission into one string, e.g. "android.permission.CAMERA not
            // granted,". An empty string means nothing was denied. An interrupted request delivers
            // empty arrays and counts as denied.
            String permissionDenied = "";
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied += (permissions[i] + " not granted,");
                }
            }
            if (grantResults.length == 0 || !TextUtils.isEmpty(permissionDenied)) {
                HashMap<String, Object> logMap = new HashMap<String, Object>();
                logMap.put("permissionsDenied", permissionDenied);
                // The dialog cannot be cancelled, so the user must press a button and the activity
                // cannot finish any other way while it is shown.
                new AlertDialogFragment.Builder(this)
                        .setTitle(getResources().getText(R.string.safety_onesdk_global_permission_dialog_title))
                        .setMessage(getResources().getText(R.string.safety_onesdk_global_permission_dialog_content))
                        .setIcon(R.drawable.safety_onesdk_global_permission_icon)
                        .setPositiveButton(getResources().getText(R.string.safety_onesdk_global_permission_dialog_setting), new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment fragment, View view) {
                                fragment.dismiss();
                                // Settings opens in its own task before finish. The callback still
                                // gets false, because a grant made in settings is not seen here.
                                openAppDetailsFrom(GlobalPermissionActivity.this);
                                if (getCallback() != null) {
                                    getCallback().onPermissionChanged(false);
                                }
                                finish();
                            }
                        })
                        .setPositiveButtonDefault()
                        .setCancelable(false)
                        .setNegativeButton(getResources().getText(R.string.safety_onesdk_global_permission_dialog_cancel), new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment fragment, View view) {
                                fragment.dismiss();
                                if (getCallback() != null) {
                                    getCallback().onPermissionChanged(false);
                                }
                                finish();
                            }
                        })
                        .create()
                        .show(getSupportFragmentManager(), "");
            } else {
                // Only reached when every entry is PERMISSION_GRANTED and the arrays are not
                // empty.
                if (callback != null) {
                    callback.onPermissionChanged(true);
                }
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume to ProcessStatus under its local class name. onStop reports
        // the matching stop under the same key.
        ProcessStatus.getInstance().onResume(getLocalClassName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ProcessStatus.getInstance().onStop(getLocalClassName());
    }
}
