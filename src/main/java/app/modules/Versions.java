package app.modules;

import android.content.Context;

/** The versions of a module that are at hand; 0 means none. */
public interface Versions {
    int localVersion(Context context, String moduleId);

    /**
     * Returns 0 when there is no remote copy.
     */
    int remoteVersion(Context context, String moduleId, boolean forceStaging);
}
