// Stand-in for a Play services measurement flag class (zzoy), written from its caller
// app.profile.ProfileHelper: the flags' plain default values.
package com.google.android.gms.internal.measurement;

public final class zzoy {
    private zzoy() {
    }

    public static Object zzb() {
        return Boolean.FALSE;
    }

    public static Object zzl() {
        return Boolean.FALSE;
    }

    public static long zzao() {
        return 0L;
    }

    public static long zzaq() {
        return 0L;
    }

    public static Object zzau() {
        return Boolean.FALSE;
    }
}
