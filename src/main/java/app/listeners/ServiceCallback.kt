package app.listeners

import android.location.Location
import android.util.Log
import com.cytanor.findmyphonesms.LocationTrackingService
import events.Event

/**
 * kind picks the handler: 0 stores a token, 1 reacts to a remote status event, and any other value
 * reports a location.
 */
internal class ServiceCallback(
    private val service: LocationTrackingService,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if p1 is null or not a String.
                service.fcmToken = p1 as String
            }

            1 -> {
                val event = p1 as Event<*>?
                if (event != null) {
                    val p = event.payload
                    val map = p as? Map<*, *>
                    // Only an explicit success of false can stop tracking; a missing key reads as
                    // null and is ignored.
                    if (map != null && map["success"] == false) {
                        val status = map["status"]
                        val code = status as? String
                        if ((code == "found") || (code == "expired")) {
                            Log.d(
                                "LocationTracking",
                                "Stopped remotely ($code)",
                            )
                            service.stopTracking()
                        }
                    }
                }
            }
            else -> {
                val location = p1 as Location?
                if (location != null) {
                    service.reportLocation(location, true)
                }
            }
        }
    }
}
