package com.didi.permission;

/**
 * Result of a {@link DPermission} request: granted when every permission was given, otherwise
 * denied with the first refused permission and whether the system will no longer ask for it
 * (the user chose "don't ask again"), so that only the app's settings page can grant it.
 */
public interface OnPermissionCallback {
    void onPermissionGranted(int requestCode);

    void onPermissionDenied(String permission, int requestCode, boolean deniedPermission);
}
