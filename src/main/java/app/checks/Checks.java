package app.checks;

public final class Checks {
    private Checks() {
    }

    /** A state check that failed. */
    public static void fail() {
        // Always throws, so control never returns to the caller.
        throw new IllegalStateException("Unexpected state");
    }
}
