package security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.security.MessageDigest;

/**
 * Tells whether the installed package is signed with the release certificate. Its SHA-256 digest
 * is set at release time and is not part of this source tree, so no other build passes.
 */
public final class AccessChecker {
    // Hex SHA-256 of the release signing certificate, filled in by the release build.
    private static final String RELEASE_CERT_SHA256 = "";

    private AccessChecker() {
    }

    public static boolean isOfficialCopy(Context context) {
        try {
            SigningInfo signing = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (signing == null || signing.hasMultipleSigners()) return false;
            for (Signature signature : signing.getSigningCertificateHistory()) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
                    hex.append(String.format("%02x", b));
                }
                if (hex.toString().equalsIgnoreCase(RELEASE_CERT_SHA256)) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
