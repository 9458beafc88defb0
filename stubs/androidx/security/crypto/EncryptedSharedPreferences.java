// Stand-in for AndroidX Security's EncryptedSharedPreferences. The Android Keystore is a device,
// so create() returns the app's private SharedPreferences file of that name.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class EncryptedSharedPreferences {
    private EncryptedSharedPreferences() {
    }

    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    public static SharedPreferences create(Context context, String fileName, MasterKey masterKey,
            PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme)
            throws GeneralSecurityException, IOException {
        // Keys and values are stored as plain text here; the library encrypts both.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
