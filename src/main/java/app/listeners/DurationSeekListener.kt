package app.listeners

import android.widget.SeekBar
import androidx.core.content.edit
import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.R

/** Shows the ring duration as it is dragged and saves it; past 120 s the ring has no limit. */
internal class DurationSeekListener(private val activity: MainActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Above 120 the no-limit label is shown, matching AlarmPlayer, which posts no stop past
        // 120 s.
        activity.durationText.text = if (progress > 120) activity.getString(R.string.duration_infinity)
        else activity.getString(R.string.duration_format, progress)
        // Saved on every change, with a synchronous commit.
        activity.prefs().edit(commit = true) { putInt("duration", progress) }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
