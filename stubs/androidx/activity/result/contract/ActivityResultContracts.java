// Stand-in for AndroidX Activity's ActivityResultContracts: the two contracts the app uses.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
        @Override
        public void launch(Activity activity, Intent input, int requestCode) {
            activity.startActivityForResult(input, requestCode);
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent data) {
            return new ActivityResult(resultCode, data);
        }

        @Override
        public ActivityResult parsePermissions(String[] permissions, int[] grantResults) {
            throw new UnsupportedOperationException();
        }
    }

    public static final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
        @Override
        public void launch(Activity activity, String[] input, int requestCode) {
            activity.requestPermissions(input, requestCode);
        }

        @Override
        public Map<String, Boolean> parseResult(int resultCode, Intent data) {
            // In this stub, permission answers arrive only through parsePermissions, so
            // parseResult throws; the AndroidX contract instead reads them from the result Intent.
            throw new UnsupportedOperationException();
        }

        @Override
        public Map<String, Boolean> parsePermissions(String[] permissions, int[] grantResults) {
            Map<String, Boolean> grants = new LinkedHashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                grants.put(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            return grants;
        }
    }
}
