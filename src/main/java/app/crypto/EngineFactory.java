package app.crypto;

import java.security.GeneralSecurityException;
import java.security.Provider;

/** Makes a JCA engine (Cipher, Mac, ...) by algorithm name; a null provider uses the default lookup. */
public interface EngineFactory {
    /**
     * An unknown algorithm or provider reaches the caller as a GeneralSecurityException.
     */
    Object createCryptoInstance(String algorithm, Provider provider) throws GeneralSecurityException;
}
