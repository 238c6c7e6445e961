/*
 * Stands in for the bank-card OCR SDK (com.didichuxing.gbankcard): only whether this device can
 * scan a card, which needs a camera.
 */
package com.didichuxing.gbankcard.ocr;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ScanCardHelper {

    private ScanCardHelper() {
    }

    public static boolean supportScan(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
