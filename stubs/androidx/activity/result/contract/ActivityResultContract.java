// Stand-in for AndroidX Activity's ActivityResultContract: how an input is launched and how the
// answer is read back.
package androidx.activity.result.contract;

import android.app.Activity;

public abstract class ActivityResultContract<I, O> {
    /** Starts the request for this input; the answer comes back under requestCode. */
    public abstract void launch(Activity activity, I input, int requestCode);

    public abstract O parseResult(int resultCode, android.content.Intent data);

    /**
     * AndroidX contracts have no such method; they build an Intent with createIntent.
     */
    public abstract O parsePermissions(String[] permissions, int[] grantResults);
}
