// Stand-in for AndroidX Core KTX's String.toUri extension.
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
