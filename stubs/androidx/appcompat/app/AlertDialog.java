// Stand-in for AndroidX AppCompat's AlertDialog: its Builder is the platform one.
package androidx.appcompat.app;

import android.content.Context;

public final class AlertDialog {
    private AlertDialog() {
    }

    /**
     * create() and show() give a platform dialog here, not an AppCompat one.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
