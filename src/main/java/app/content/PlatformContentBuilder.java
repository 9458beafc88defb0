package app.content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import app.compat.ContentBuilder;

/**
 * Content for a view on API 31 and above: builds the platform's ContentInfo. payload is the object
 * carried: the ContentInfo.Builder while building; when the keyboard's content is handed to
 * TaskSuccessListener.commitContent it is that content, an app.input.InputContentHolder.
 */
public class PlatformContentBuilder implements ContentBuilder {
    public Object payload;

    public PlatformContentBuilder(ClipData clip, int source) {
        // payload starts as the builder. setLinkUri, setExtras and build cast it back, so they
        // fail once payload holds other content.
        this.payload = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) payload).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) payload).setExtras(extras);
    }

    /** The platform ContentInfo. */
    @Override
    public Object build() {
        // Each call builds a new ContentInfo from the builder's current state.
        return ((ContentInfo.Builder) payload).build();
    }
}
