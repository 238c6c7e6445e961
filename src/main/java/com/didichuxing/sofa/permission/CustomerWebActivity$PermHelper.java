/*
 * Handles runtime-permission requests for CustomerWebActivity, from either an Activity or a
 * Fragment. requestPermission stores the permissions and a request code; if all are already held
 * it reports success at once, otherwise it executes a PermissionRequest. The later
 * permission-dialog or activity-result callback is matched against the stored code and turned into
 * onPermissionsGranted or onPermissionsDenied on the target. Because the code and the permissions
 * are single fields overwritten on each request, only the most recent request is matched, and
 * requestPermission must come before any result.
 */
package com.didichuxing.sofa.permission;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didichuxing.sofa.permission.CustomerWebActivity;

public final class CustomerWebActivity$PermHelper extends PermissionHandler {

    /**
     * Stays 0 until the first request, then holds the code of the latest one.
     */
    private int REQUEST_CODE ;
    private String[] permissions;


    @Override
    public void onActivityResult(@NonNull Activity activity, @NonNull Object target,
                          int requestCode, int resultCode, @NonNull Intent data) {
        internalOnActivityResult(activity, target, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Activity activity, @NonNull Object target,
                                    int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        internalOnRequestPermissionsResult(target, requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermission(@NonNull Activity activity, @NonNull Object target, @NonNull String[] permissions) {
        // The code is derived from the permission set by RequestCodeManager rather than fixed, and
        // it overwrites any earlier code.
        REQUEST_CODE = RequestCodeManager.get(permissions);
        internalRequestPermission(activity, target, permissions,
                PermissionRequest.createForActivity(activity, permissions, REQUEST_CODE));
    }


    @Override
    public void onActivityResult(@NonNull Fragment fragment, @NonNull Object target,
                          int requestCode, int resultCode, @NonNull Intent data) {
        // The Fragment variants reuse the Activity paths through fragment.getActivity().
        internalOnActivityResult(fragment.getActivity(), target, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Fragment fragment, @NonNull Object target,
                                    int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        internalOnRequestPermissionsResult(target, requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermission(@NonNull Fragment fragment, @NonNull Object target, @NonNull String[] permissions) {
        REQUEST_CODE = RequestCodeManager.get(permissions);
        internalRequestPermission(fragment.getActivity(), target, permissions,
                PermissionRequest.createForFragment(fragment, permissions, REQUEST_CODE));
    }

    private void internalOnRequestPermissionsResult(@NonNull Object target, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The target must be a CustomerWebActivity; any other object makes this cast throw.
        CustomerWebActivity webActivity = (CustomerWebActivity) target;
        if (requestCode == REQUEST_CODE) {
            if (PermissionUtils.allGranted(grantResults)) {
                webActivity.onPermissionsGranted();
            } else {
                // Only the permissions whose grant result was a denial are reported.
                webActivity.onPermissionsDenied(PermissionUtils.getDeniedPermissions(permissions, grantResults));
            }
        }
    }

    private void internalOnActivityResult(@NonNull Activity activity, @NonNull Object target, int requestCode, int resultCode, @NonNull Intent data) {
        CustomerWebActivity webActivity = (CustomerWebActivity) target;
        if (requestCode == REQUEST_CODE) {
            // This path has no grant results, so it re-checks the stored permissions against the
            // activity; on failure it reports the whole requested array, not just the missing
            // permissions.
            if (PermissionUtils.hasPermissions(activity, permissions)) {
                webActivity.onPermissionsGranted();
            } else {
                webActivity.onPermissionsDenied(permissions);
            }
        }
    }

    private void internalRequestPermission(@NonNull Activity activity, @NonNull Object target, @NonNull String[] permissions, @NonNull PermissionRequest permissionRequest) {
        // Saved before the check so that a later onActivityResult can re-test the same set.
        this.permissions = permissions;
        CustomerWebActivity webActivity = (CustomerWebActivity) target;
        if (PermissionUtils.hasPermissions(activity, permissions)) { // 权限已经授予的情况
            webActivity.onPermissionsGranted();
        } else {
            permissionRequest.execute();
        }
    }
}
