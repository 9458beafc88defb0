/*
 * Serves as a one-argument callback for LocationTrackingService and reads its argument according
 * to kind. It stores an FCM token, reacts to a server response event, or forwards a location fix.
 * Null events and locations are ignored, while a null or non-String token throws.
 */
package app.listeners

import android.location.Location
import android.util.Log
import com.cytanor.findmyphonesms.LocationTrackingService
import events.Event

internal class ServiceCallback(
    private val service: LocationTrackingService,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if value is null or not a String.
                service.fcmToken = value as String
            }

            1 -> {
                val event = value as Event<*>?
                if (event != null) {
                    val map = event.payload as? Map<*, *>
                    // Tracking stops only on an explicit success false whose status is found or
                    // expired; other failures and every successful response leave tracking
                    // running.
                    if (map != null && map["success"] == false) {
                        val code = map["status"] as? String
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
                val location = value as Location?
                if (location != null) {
                    service.reportLocation(location, true)
                }
            }
        }
    }
}
