package app.profiling;

/** Hears how a profile install went. */
public interface InstallCallback {
    /**
     * data is untyped; an implementation must check its type before casting it.
     */
    void logResultCode(int code, Object data);

    void logCompressedDiagnostic();
}
