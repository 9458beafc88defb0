package app.compat;

import android.content.ClipData;
import android.text.Editable;
import android.text.Selection;
import android.view.ContentInfo;

import app.widget.ContentEditText;

public final class ViewContent {
    private ViewContent() {
    }

    /**
     * Hands built content to the view. Returns what the view did not take, null when it took all.
     * On API 31+ the view's own receivers get the ContentInfo; below, the clip's items are pasted
     * as text over the selection, as the platform's text-view receiver does.
     */
    public static Object performReceiveContent(ContentEditText view, Object content) {
        if (content instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) content);
        }
        // Any content that is not a ContentInfo must be a LegacyContentBuilder; another type fails
        // the cast.
        ClipData clip = ((LegacyContentBuilder) content).clip;
        Editable text = view.getText();
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence item = clip.getItemAt(i).coerceToText(view.getContext());
            // The selection is read again for each item, since the previous replace may move it. A
            // missing selection (-1) counts as 0.
            int start = Math.max(0, Selection.getSelectionStart(text));
            int end = Math.max(0, Selection.getSelectionEnd(text));
            // min and max order the bounds, because a selection made backwards has its start after
            // its end.
            text.replace(Math.min(start, end), Math.max(start, end), item);
        }
        // Below API 31 everything is taken, so nothing is ever handed back.
        return null;
    }
}
