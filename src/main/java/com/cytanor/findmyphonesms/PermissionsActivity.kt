package com.cytanor.findmyphonesms

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * One line for each permission the main screen's banner checks, granted or not, and one button
 * that asks for the missing runtime permissions, or else opens the screen of a missing special one.
 */
class PermissionsActivity : AppCompatActivity() {

    // label, runtime permission (null for a special access), its settings action, granted?
    private class Item(val label: Int, val permission: String?, val settings: String?, val granted: Boolean)

    private lateinit var list: LinearLayout

    private val request = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { render() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    override fun onResume() {
        super.onResume()
        render()
    }

    private fun has(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    private fun items(): List<Item> {
        val nm = getSystemService(NotificationManager::class.java)
        val items = mutableListOf(Item(R.string.perm_missing_receive_sms, Manifest.permission.RECEIVE_SMS, null, has(Manifest.permission.RECEIVE_SMS)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            items += Item(R.string.perm_missing_notifications, Manifest.permission.POST_NOTIFICATIONS, null, has(Manifest.permission.POST_NOTIFICATIONS))
        }
        items += Item(R.string.perm_missing_dnd, null, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nm.isNotificationPolicyAccessGranted)
        items += Item(
            R.string.perm_missing_battery, null, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(packageName)
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            items += Item(R.string.perm_missing_full_screen, null, Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, nm.canUseFullScreenIntent())
        }
        items += Item(R.string.perm_missing_location, Manifest.permission.ACCESS_FINE_LOCATION, null, has(Manifest.permission.ACCESS_FINE_LOCATION))
        // Background location is only granted from the app's settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            items += Item(
                R.string.perm_missing_background_location, null, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                has(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            )
        }
        items += Item(R.string.perm_missing_send_sms, Manifest.permission.SEND_SMS, null, has(Manifest.permission.SEND_SMS))
        return items
    }

    private fun render() {
        list.removeAllViews()
        val items = items()
        for (item in items) {
            list.addView(TextView(this).apply {
                text = getString(if (item.granted) R.string.perm_line_granted else R.string.perm_line_missing, getString(item.label))
            })
        }
        val missing = items.filter { !it.granted }
        val runtime = missing.mapNotNull { it.permission }
        list.addView(Button(this).apply {
            when {
                runtime.isNotEmpty() -> {
                    setText(R.string.perm_request)
                    setOnClickListener { request.launch(runtime.toTypedArray()) }
                }
                missing.isNotEmpty() -> {
                    setText(R.string.perm_open_settings)
                    setOnClickListener {
                        val action = missing[0].settings
                        startActivity(Intent(action).apply {
                            if (action != Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS) data = Uri.parse("package:$packageName")
                        })
                    }
                }
                else -> {
                    setText(R.string.perm_all_granted)
                    isEnabled = false
                }
            }
        })
    }
}
