/*
 * Derives short hash strings that identify this app: for each signing certificate of the running
 * package it hashes the package name and signature text with SHA-256, keeps the first 9 bytes,
 * Base64-encodes them and keeps 11 characters. getAppSignatures reads the signers from the package
 * manager, using the signing-info API from Android 9 on, and passes each one to the static
 * buildAppHash, collecting the non-null results.
 */
package com.brirara.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helper util class to assist in generating the application hash.
 */
public class AppSignatureHelper extends ContextWrapper {

    public static final String TAG = "AppSignatureHelper";

    public static final String HASH_ALGORITHM = "SHA-256";
    /**
     * Nine bytes are 72 bits, which Base64 writes as exactly 12 characters with no padding;
     * NUM_BASE64_CHAR then keeps the first 11 of them.
     */
    public static final int NUM_HASHED_BYTES = 9;
    public static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * Get all the app signatures for the current package.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();

        try {
            // get all package signatures for the current package
            final String packageName = getPackageName();
            final PackageManager packageManager = getPackageManager();
            final Signature[] signatures;

            // Use signingInfo instead of signatures on Android 9.0
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                //noinspection deprecation
                signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } else {
                signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            }

            // For each signature create a compatible hash
            for (Signature signature : signatures) {
                String hash = buildAppHash(packageName, signature.toCharsString());

                if (hash != null) {
                    appCodes.add(String.format("%s", hash));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // If the package lookup throws NameNotFoundException the list is returned empty; otherwise
        // it holds one entry per signer whose hash could be built.
        return appCodes;
    }

    public static String buildAppHash(String packageName, String signature) {
        // The digest input is the package name and the signature string joined by a single space.
        String appInfo = packageName + " " + signature;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_ALGORITHM);
            messageDigest.update(appInfo.getBytes(UsdkThreeDS2ServiceImpl.UTF8));
            byte[] hashSignature = messageDigest.digest();

            // truncated into NUM_HASHED_BYTES
            hashSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES);
            // encode into Base64
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);

            base64Hash = base64Hash.substring(0, NUM_BASE64_CHAR);

            String.format("pkg: %s -- hash: %s", packageName, base64Hash);

            return base64Hash;

        } catch (NoSuchAlgorithmException e) {
        }
        // Null is returned only when the SHA-256 algorithm is unavailable, and getAppSignatures
        // skips such results.
        return null;
    }
}
