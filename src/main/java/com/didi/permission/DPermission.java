package com.didi.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

/**
 * Runtime permission requests from any Activity: permissions already held answer at once;
 * otherwise a headless fragment asks the system and hands the result to the callback.
 */
public final class DPermission {
    private static final String TAG = "com.didi.permission.DPermission";

    private DPermission() {
    }

    public static void permissionRequest(Activity activity, int requestCode, String[] permissions, OnPermissionCallback callback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onPermissionGranted(requestCode);
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.requestCode = requestCode;
        fragment.permissions = permissions;
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, TAG + requestCode).commitAllowingStateLoss();
    }

    /** Asks once when added, answers, then removes itself. */
    public static class RequestFragment extends Fragment {
        int requestCode;
        String[] permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
            if (code != requestCode || callback == null) {
                return;
            }
            OnPermissionCallback result = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            for (int i = 0; i < asked.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result.onPermissionDenied(asked[i], code, !shouldShowRequestPermissionRationale(asked[i]));
                    return;
                }
            }
            if (asked.length == 0) {
                // The request was interrupted (an empty result): counts as refused, asking again is possible.
                result.onPermissionDenied(permissions.length > 0 ? permissions[0] : "", code, false);
                return;
            }
            result.onPermissionGranted(code);
        }
    }
}
