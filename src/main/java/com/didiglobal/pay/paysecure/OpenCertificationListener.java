/*
 * What the host app does for PaySecure when a flow needs the user's identity certified first
 * (a full-KYC verification, or a forgotten password): it opens its certification screens and
 * reports whether the user came back certified. The host registers its implementation as a
 * service; callers load it and hand it to every PaySecure flow.
 */
package com.didiglobal.pay.paysecure;

import android.content.Context;

public interface OpenCertificationListener {

    void openCertification(Context context, String scene, CertificationCallback callback);

    interface CertificationCallback {
        /**
         * certified: the user finished the certification.
         */
        void onResult(boolean certified);
    }
}
