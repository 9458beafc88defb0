/*
 * Runs one of three jobs picked by kind: hiding the secret text of one of two trigger inputs, or
 * fetching a pricing JSON document and turning it into button labels. The pricing path does
 * blocking network I/O and hands its result back through runOnUiThread to a PriceLabelsUpdater, so
 * it is meant to run on a background thread. Any failure in that path is only logged and posts
 * nothing to the UI.
 */
package app.listeners

import android.util.Log
import android.widget.EditText
import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

internal class MainBackgroundTask(
    private val activity: MainActivity,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> MainActivity.setSecretVisible(activity.triggerInput, false)

            // The pro trigger input may be absent from the current layout; findViewById then
            // returns null and nothing happens.
            1 -> activity.findViewById<EditText?>(R.id.proTriggerInput)
                ?.let { MainActivity.setSecretVisible(it, false) }

            else -> {
                var conn: HttpURLConnection? = null
                try {
                    val c = (URL(activity.PRICING_URL).openConnection() as HttpURLConnection).apply {
                        requestMethod = "GET"
                        connectTimeout = 8000
                        readTimeout = 8000
                    }
                    // Assigned only after the connection is opened and configured, so the finally
                    // block disconnects whatever was actually opened.
                    conn = c
                    val body = c.inputStream.bufferedReader().use { it.readText() }
                    val json = JSONObject(body.trim().removePrefix("\uFEFF")) // strip a UTF-8 BOM
                    // Missing keys fall back to defaults: negative fees are clamped to 0, and a
                    // blank currency becomes USD.
                    val currency = json.optString("currency", "USD").ifBlank { "USD" }
                    val cardFee = json.optDouble("cardFeePct", 0.0).coerceAtLeast(0.0)
                    val whishFee = json.optDouble("whishFeePct", 0.0).coerceAtLeast(0.0)
                    val whishEnabled = json.optBoolean("whishEnabled", false)
                    val proPrice = json.optDouble("proPriceUsd", 0.0)
                    val proUpgrade = json.optDouble("proUpgradeUsd", 0.0)

                    // Fees are applied as fractions: proPrice 10.0 with cardFeePct 0.03 gives
                    // 10.3, times 100 is 1030, rint keeps 1030, so 10.30. rint rounds exact halves
                    // to the even integer. When whishEnabled, the cheaper of the two totals is
                    // shown, and a zero or missing price yields a null label.
                    val buyLine = if (proPrice > 0) {
                        val card = Math.rint((proPrice * cardFee + proPrice) * 100.0) / 100.0
                        val whish = Math.rint((proPrice * whishFee + proPrice) * 100.0) / 100.0
                        val price = if (whishEnabled) minOf(card, whish) else card
                        activity.getString(
                            R.string.pro_upgrade_card_btn_buy_price,
                            MainActivity.formatPrice(currency, price),
                        )
                    } else {
                        null
                    }
                    val upgradeLine = if (proUpgrade > 0) {
                        val card = Math.rint((cardFee * proUpgrade + proUpgrade) * 100.0) / 100.0
                        val whish = Math.rint((whishFee * proUpgrade + proUpgrade) * 100.0) / 100.0
                        val price = if (whishEnabled) minOf(card, whish) else card
                        activity.getString(
                            R.string.pro_upgrade_card_btn_upgrade_price,
                            MainActivity.formatPrice(currency, price),
                        )
                    } else {
                        null
                    }

                    // Either label may be null when its price was missing or not positive.
                    activity.runOnUiThread(
                        androidx.emoji2.text.PriceLabelsUpdater(activity, buyLine, upgradeLine),
                    )
                } catch (e: Exception) {
                    Log.w(activity.TAG, "Pricing refresh failed", e)
                } finally {
                    conn?.disconnect()
                }
            }
        }
    }
}
