// Stand-in for androidx.credentials.playservices.HiddenActivity, written from its caller
// app.dispatch.TaskSuccessListener, which reads the static field c only.
package androidx.credentials.playservices;

import android.app.Activity;

public class HiddenActivity extends Activity {
    public static int c;
}
