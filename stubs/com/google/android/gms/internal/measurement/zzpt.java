// Stand-in for a Play services measurement flag class (zzpt), written from its caller
// app.profile.ProfileHelper: the flag's plain default value.
package com.google.android.gms.internal.measurement;

public final class zzpt {
    private zzpt() {
    }

    public static Object zza() {
        return Boolean.FALSE;
    }
}
