package app.modules;

/** A module choice: -1 the local copy, 1 the remote one, 0 none. */
public class Selection {
    public int localVersion;
    public int remoteVersion;
    /**
     * Only -1, 0 and 1 have a meaning here.
     */
    public int choice;
}
