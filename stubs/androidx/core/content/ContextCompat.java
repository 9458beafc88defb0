// Stand-in for AndroidX Core's ContextCompat, over the platform calls.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executor;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static void startForegroundService(Context context, Intent intent) {
        // This call needs API 26 here, whereas ContextCompat falls back to startService on older
        // versions.
        context.startForegroundService(intent);
    }
}
