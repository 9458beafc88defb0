package app.viewcompat;

import android.view.View;

/** The window-insets controller of a view on API 30 and above; it keeps the view it controls. */
public class ViewControllerApi30 {
    public final View view;
    public final int kind;

    public ViewControllerApi30(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }
}
