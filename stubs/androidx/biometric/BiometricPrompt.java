// Stand-in for AndroidX Biometric's BiometricPrompt. There is no biometric device in this build
// (BiometricManager never reports success), so the prompt shows nothing and calls back nothing.
package androidx.biometric;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;

public final class BiometricPrompt {
    public BiometricPrompt(AppCompatActivity activity, Executor executor, AuthenticationCallback callback) {
    }

    /**
     * Nothing is shown and nothing calls back; the library shows the system prompt and reports its
     * outcome.
     */
    public void authenticate(PromptInfo info) {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    public static final class AuthenticationResult {
        private AuthenticationResult() {
        }
    }

    public static final class PromptInfo {
        private PromptInfo() {
        }

        public static final class Builder {
            public Builder setTitle(CharSequence title) {
                return this;
            }

            public Builder setSubtitle(CharSequence subtitle) {
                return this;
            }

            public Builder setAllowedAuthenticators(int authenticators) {
                return this;
            }

            public PromptInfo build() {
                return new PromptInfo();
            }
        }
    }
}
