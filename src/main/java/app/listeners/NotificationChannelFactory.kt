package app.listeners

import android.app.NotificationChannel
import android.app.NotificationManager

/** The two notification channels of push messages; their ids are the ones the notifications name. */
object NotificationChannelFactory {
    @JvmStatic
    fun createTrackingChannel(name: String) =
        NotificationChannel("tracking_reminders", name, NotificationManager.IMPORTANCE_LOW)

    @JvmStatic
    fun createUpdatesChannel(name: String) =
        NotificationChannel("updates", name, NotificationManager.IMPORTANCE_DEFAULT)
}
