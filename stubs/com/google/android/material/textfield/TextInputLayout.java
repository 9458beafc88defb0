// Stand-in for Material Components' TextInputLayout: a horizontal LinearLayout around its text
// field, followed by an end icon (a small "Show" button) that takes the end-icon click listener.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private final Button endIcon;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        endIcon = new Button(context);
        endIcon.setText("Show");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(endIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEndIconOnClickListener(OnClickListener listener) {
        endIcon.setOnClickListener(listener);
    }
}
