package app.compat;

import android.net.Uri;
import android.os.Bundle;

/** Builds content for a view to receive; build()'s result goes to ViewContent.performReceiveContent. */
public interface ContentBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    /**
     * Either a platform ContentInfo or, below API 31, the builder itself.
     */
    Object build();
}
