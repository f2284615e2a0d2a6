package com.norvivia.userverification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.norvivia.logmanager.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the app hash that an SMS must end with for the SMS Retriever API to hand it to this app:
 * the package name, a space and the signing certificate, hashed with SHA-256; the first 9 bytes in
 * Base64, cut to 11 characters.
 */
public class AppSignatureHelper {
    private static final String TAG = AppSignatureHelper.class.getSimpleName();
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    private final Context context;

    public AppSignatureHelper(Context context) {
        this.context = context;
    }

    /**
     * One hash per signing certificate; none when the package or its signatures can't be read.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                String appSignature = packageName + " " + signature.toCharsString();
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                byte[] hashSignature = messageDigest.digest(appSignature.getBytes(StandardCharsets.UTF_8));
                String base64Hash = Base64.encodeToString(Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES),
                        Base64.NO_PADDING | Base64.NO_WRAP);
                appCodes.add(base64Hash.substring(0, NUM_BASE64_CHAR));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Unable to compute the app hash", e);
        }
        return appCodes;
    }
}
