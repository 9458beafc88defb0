/*
 * Turns one single-argument function into one of two actions chosen by kind: kind 0 builds a
 * MeasurementApi from the MeasurementManager of the Context held in target, and every other kind
 * calls finish on the SyncCallback in target and returns Unit.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import app.sync.SyncCallback
import java.util.Objects

// One class serves two callbacks; [kind] selects which one runs.
class MeasurementFactory(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? {
        return when (kind) {
            0 -> {
                argument as Context
                val context = target as Context
                val manager = MeasurementManager.get(context)
                // requireNonNull throws NullPointerException when MeasurementManager.get yields
                // null, so a MeasurementApi is never built around a null manager.
                MeasurementApi(Objects.requireNonNull(manager))
            }
            else -> {
                (target as SyncCallback).finish()
                Unit
            }
        }
    }
}
