package app.compat;

import android.view.View;

/** The window-insets controller of a view below API 30; it keeps the view it controls. */
public class ViewControllerLegacy {
    /**
     * Set once, so the controller stays tied to this one view.
     */
    public final View view;
    public final int kind;

    public ViewControllerLegacy(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }
}
