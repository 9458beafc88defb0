// Stand-in for a Play services measurement flag class (zzpe), written from its caller
// app.profile.ProfileHelper: the flag's plain default value.
package com.google.android.gms.internal.measurement;

public final class zzpe {
    private zzpe() {
    }

    public static Object zzb() {
        return Boolean.FALSE;
    }
}
