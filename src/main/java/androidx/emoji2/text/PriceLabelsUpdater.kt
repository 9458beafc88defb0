package androidx.emoji2.text

import android.view.View
import com.cytanor.findmyphonesms.MainActivity

/** Applies the fetched price labels to the main screen's buy and upgrade buttons (UI thread). */
internal class PriceLabelsUpdater(
    private val activity: MainActivity,
    private val buyLine: String?,
    private val upgradeLine: String?,
) : Runnable {

    override fun run() {
        if (buyLine != null) {
            activity.buyLabel = buyLine
            // Only a visible buy button is relabelled here. buyLabel keeps the line either way, so
            // a hidden button is not left without it.
            if (activity.btnBuyLicense.visibility == View.VISIBLE) activity.btnBuyLicense.text = buyLine
        }
        if (upgradeLine != null) activity.upgradeLabel = upgradeLine
        activity.updateProControls()
    }
}
