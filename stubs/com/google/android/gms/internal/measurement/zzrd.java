// Stand-in for a Play services measurement flag class (zzrd), written from its caller
// app.profile.ProfileHelper: the flag's plain default value.
package com.google.android.gms.internal.measurement;

public final class zzrd {
    private zzrd() {
    }

    public static Object zza() {
        return Boolean.FALSE;
    }
}
