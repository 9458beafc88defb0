// Stand-in for AndroidX Security's MasterKey. The Android Keystore is a device; the key only
// names the scheme, and EncryptedSharedPreferences stands in without it.
package androidx.security.crypto;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class MasterKey {
    private MasterKey() {
    }

    public enum KeyScheme { AES256_GCM }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder setKeyScheme(KeyScheme scheme) {
            return this;
        }

        public MasterKey build() throws GeneralSecurityException, IOException {
            // Creates no keystore key, unlike the library.
            return new MasterKey();
        }
    }
}
