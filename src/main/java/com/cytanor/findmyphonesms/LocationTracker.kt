package com.cytanor.findmyphonesms

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.PowerManager
import androidx.core.content.ContextCompat
import app.listeners.SmsSender

/** GPS and battery health for the support panel: one line for each thing worth knowing. */
object LocationTracker {
    fun appendHealth(context: Context, out: StringBuilder) {
        val locations = context.getSystemService(LocationManager::class.java)
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            out.appendLine(context.getString(R.string.health_no_location_access))
        } else {
            locations.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let {
                val minutes = (System.currentTimeMillis() - it.time) / 60_000
                out.appendLine(context.getString(R.string.health_last_fix, minutes))
            }
        }
        if (!locations.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            out.appendLine(context.getString(R.string.health_gps_off))
        }
        if (!context.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(context.packageName)) {
            out.appendLine(context.getString(R.string.health_battery_optimized))
        }
        val restarts = SmsSender.restartCount.get()
        if (restarts > 0) out.appendLine(context.getString(R.string.health_watchdog_restarts, restarts))
    }
}
