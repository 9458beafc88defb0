package util

import android.content.Intent
import android.net.Uri
import com.cytanor.findmyphonesms.MainActivity

object MapUtils {
    /** Opens a map app on [query] (an address or "lat,lng"). */
    fun openMap(activity: MainActivity, query: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))))
    }
}
