package app.listeners

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.cytanor.findmyphonesms.MainActivity

/**
 * Plays the alarm with the owner's ring settings: the chosen ringtone (or the default alarm
 * sound) in a loop, optionally at full volume, out of silent mode, with vibration and a flashing
 * torch, for "duration" seconds; past 120 s it rings until stopped.
 */
object AlarmPlayer {
    private const val TAG = "AlarmPlayer"
    /**
     * A main-looper handler. The flash toggle and the timed stop both run on the UI thread, and
     * stop() clears them together.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private var torch: Pair<CameraManager, String>? = null
    private var torchOn = false

    // Told once when the ringing stops, however it stops.
    var onStopped: (() -> Unit)? = null

    /**
     * A player exists from startAlarm until stop(), even when playback failed to start.
     */
    val isRinging: Boolean get() = player != null

    private val flash = object : Runnable {
        override fun run() {
            val (camera, id) = torch ?: return
            // Toggles every 500 ms. Once stop() clears torch, a pending run returns without
            // posting itself again.
            torchOn = !torchOn
            camera.setTorchMode(id, torchOn)
            handler.postDelayed(this, 500)
        }
    }

    fun startAlarm(context: Context) {
        // One ring at a time: a second trigger while ringing changes nothing.
        if (isRinging) return
        val app = context.applicationContext
        val prefs = MainActivity.securePrefs(app)
        val audio = app.getSystemService(AudioManager::class.java)
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Leaving silent / do-not-disturb needs the policy access the owner granted.
        if (prefs.getBoolean("exitSilent", true) && notifications.isNotificationPolicyAccessGranted) {
            notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        }
        if (prefs.getBoolean("maxVol", true)) {
            // Flag 0 sets the volume silently, with no volume UI or sound.
            audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
        }
        val uri = prefs.getString("ringtone", null)?.let(Uri::parse)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
            try {
                setDataSource(app, uri)
                isLooping = true
                prepare()
                start()
            } catch (e: Exception) {
                Log.w(TAG, "Cannot play $uri", e)
            }
        }
        if (prefs.getBoolean("vibrate", true)) {
            vibrator = app.getSystemService(Vibrator::class.java).apply {
                // The pattern waits 0 ms, vibrates 800 ms and pauses 400 ms. Repeat index 0 loops
                // it until it is cancelled.
                vibrate(VibrationEffect.createWaveform(longArrayOf(0, 800, 400), 0))
            }
        }
        if (prefs.getBoolean("flashLed", true) && app.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            val camera: CameraManager = app.getSystemService(CameraManager::class.java)
            // The first camera that reports a flash is used. If none reports one, there is no
            // flashing.
            camera.cameraIdList.firstOrNull {
                camera.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }?.let { torch = camera to it; handler.post(flash) }
        }
        val duration = prefs.getInt("duration", 150)
        // Seconds become milliseconds: 60 gives 60000. Above 120 no stop is posted, so only stop()
        // ends the ring. The default, 150, is above 120.
        if (duration <= 120) handler.postDelayed({ stop() }, duration * 1000L)
    }

    @JvmStatic
    fun stop() {
        // Drops the flash toggle and any pending timed stop before anything is released.
        handler.removeCallbacksAndMessages(null)
        player?.run {
            if (isPlaying) stop()
            release()
        }
        player = null
        vibrator?.cancel()
        vibrator = null
        // Turns the torch off even if the last toggle left it on.
        torch?.let { (camera, id) -> camera.setTorchMode(id, false) }
        torch = null
        torchOn = false
        onStopped?.let {
            // Cleared before the call, so a stop() made inside the callback does not run it again.
            onStopped = null
            it()
        }
    }
}
