package app.modules;

import android.content.Context;

/** Picks which copy of a module to load, the local or the remote one. */
public interface VersionPolicy {
    /**
     * versions supplies the local and remote numbers, with 0 meaning that copy is missing.
     */
    Selection chooseModule(Context context, String moduleId, Versions versions);
}
