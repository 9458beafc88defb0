// Stand-in for AndroidX Biometric's BiometricManager. Biometric hardware is a device that this
// build does not have, so nothing can authenticate here and callers take their keyguard path.
package androidx.biometric;

import android.content.Context;

public final class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    private BiometricManager() {
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager();
    }

    public int canAuthenticate(int authenticators) {
        // Always "no hardware" here; the library reports what the device actually offers.
        return BIOMETRIC_ERROR_NO_HARDWARE;
    }

    public interface Authenticators {
        int BIOMETRIC_STRONG = 0x000F;
        int DEVICE_CREDENTIAL = 0x8000;
    }
}
