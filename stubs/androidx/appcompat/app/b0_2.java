// Stand-in for an AppCompat-internal helper that the messaging service calls before it creates a
// notification channel; on the platform classes there is nothing left for it to do.
package androidx.appcompat.app;

public final class b0_2 {
    private b0_2() {
    }

    public static void p() {
    }
}
