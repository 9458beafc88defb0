package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content a keyboard offers (an image, a GIF ...): the platform's InputContentInfo. */
public class InputContentHolder {
    private final InputContentInfo info;

    public InputContentHolder(InputContentInfo info) {
        this.info = info;
    }

    /** Asks for temporary read access to the content URI. */
    public void requestPermission() {
        // Call this before opening the content URI; without it, reading the URI may be refused.
        info.requestPermission();
    }

    public Object getInputContentInfo() {
        return info;
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    /**
     * May be null, since a keyboard need not give a link.
     */
    public Uri getLinkUri() {
        return info.getLinkUri();
    }
}
