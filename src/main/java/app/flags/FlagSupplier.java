package app.flags;

/** Supplies one flag's value. */
public interface FlagSupplier {
    Object zza();
}
