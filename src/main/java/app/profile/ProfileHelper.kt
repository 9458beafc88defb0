/*
 * Gathers many small callback implementations in one class, and each instance's immutable kind
 * picks which branch of the overridden methods runs: view-model creation, module version choice,
 * crypto engine lookup and flag value suppliers. Because kind is the only field, the preset
 * companion instances for kinds 20 to 29 can be shared freely. The install callbacks log result
 * codes under one tag, and error codes are logged with their throwable. The companion's decode and
 * encode convert recursively between org.json values and plain Kotlin maps, lists and scalars, and
 * they carry 64-bit integers as decimal strings inside objects tagged with a type URL.
 */
package app.profile

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManagerViewModel
import androidx.fragment.app.m_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.compat.ViewControllerLegacy
import app.crypto.EngineFactory
import app.errors.ErrorMessages
import app.extras.ModelExtras
import app.flags.FlagRegistry
import app.flags.FlagSupplier
import app.flags.PropertySource
import app.menu.MenuCallback
import app.menu.MenuModel
import app.models.DefaultViewModel
import app.modules.Selection
import app.modules.VersionPolicy
import app.modules.Versions
import app.profiling.InstallCallback
import app.reporting.ErrorReporter
import app.strings.StringUtils
import app.text.LazyCharSequence
import app.timing.Clock
import app.viewcompat.ScrollFeedbackListener
import app.viewcompat.ViewControllerApi30
import com.google.android.gms.internal.measurement.zzoy
import com.google.android.gms.internal.measurement.zzpe
import com.google.android.gms.internal.measurement.zzpt
import com.google.android.gms.internal.measurement.zzqr
import com.google.android.gms.internal.measurement.zzrd
import java.security.KeyFactory
import java.security.Provider
import java.security.Signature
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.Mac
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// One class serves many callbacks; [kind] selects the behaviour of each instance.
open class ProfileHelper(@JvmField val kind: Int) : ViewModelProvider.Factory, VersionPolicy, Clock, MenuCallback, InstallCallback,
    EngineFactory, ScrollFeedbackListener, FlagSupplier, PropertySource {

    // The controller is created for its side effects only and is not kept.
    constructor(view: View) : this(19) {
        // View-based instances always take kind 19, and the controller class is chosen by platform
        // level: API 30 (R) and above get ViewControllerApi30, and older releases get the legacy
        // controller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewControllerApi30(view, 19)
        } else {
            ViewControllerLegacy(view, 19)
        }
    }

    /**
     * The no-argument constructor fixes kind 7.
     */
    constructor() : this(7) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * This method and the two scroll callbacks below are no-ops, so these events are accepted and
     * ignored.
     */
    override fun onStateChanged(menu: MenuModel?, allClosing: Boolean) {
    }

    override fun onScrollLimit(deviceId: Int, source: Int, axis: Int, isStart: Boolean) {
    }

    override fun onScrollProgress(deviceId: Int, source: Int, axis: Int, delta: Int) {
    }

    /**
     * Maps an install result code to its name, and code 9 or any unlisted code gives an empty
     * message. For example, code 2 logs RESULT_ALREADY_INSTALLED at debug level, while code 7 logs
     * RESULT_IO_EXCEPTION at error level with data as the throwable.
     */
    override fun logResultCode(code: Int, data: Any?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 reach the error path, and data is cast to Throwable only there, so
        // for them it must be a Throwable or null.
        if (code != 6 && code != 7 && code != 8) {
            Log.d(TAG, message)
            return
        }
        Log.e(TAG, message, data as Throwable?)
    }

    override fun logCompressedDiagnostic() {
        Log.d(TAG, DIAGNOSTIC_PROFILE_IS_COMPRESSED)
    }

    /**
     * Kind 4 returns FragmentManagerViewModel(true); every other kind returns DefaultViewModel
     * regardless of [modelClass].
     */
    override fun create(modelClass: Class<*>): ViewModel {
        return when (kind) {
            4 -> FragmentManagerViewModel(true)
            else -> DefaultViewModel()
        }
    }

    /**
     * Both branches delegate to create(modelClass), so [extras] never changes the result.
     */
    override fun create(modelClass: Class<*>, extras: ModelExtras): ViewModel {
        return when (kind) {
            4 -> create(modelClass)
            else -> create(modelClass)
        }
    }

    /**
     * Returns null for every key, and the fallback argument is not used.
     */
    override fun getProperty(key: String?, fallback: String?): String? {
        return null
    }

    fun isLazyCharSequence(csq: CharSequence?): Boolean = csq is LazyCharSequence

    /**
     * Both branches fill a new Selection with the local and remote versions and set choice to -1
     * to pick local, 1 to pick remote, or 0 when neither exists.
     */
    override fun chooseModule(context: Context, moduleId: String, versions: Versions): Selection {
        when (kind) {
            // Kind 8 prefers any nonzero local version and asks for the remote version (with true)
            // only when there is no local version. If both are 0, choice is not assigned here.
            8 -> {
                val selection = Selection()
                selection.localVersion = versions.localVersion(context, moduleId)
                if (selection.localVersion != 0) {
                    selection.choice = -1
                } else {
                    selection.remoteVersion = versions.remoteVersion(context, moduleId, true)
                    if (selection.remoteVersion != 0) {
                        selection.choice = 1
                    }
                }
                return selection
            }
            else -> {
                val selection = Selection()
                val local = versions.localVersion(context, moduleId)
                selection.localVersion = local
                var choice = 1
                var compared = 0
                val remote: Int
                // The remote lookup always runs, and the boolean passed is true only when no local
                // version exists.
                if (local != 0) {
                    remote = versions.remoteVersion(context, moduleId, false)
                    selection.remoteVersion = remote
                } else {
                    remote = versions.remoteVersion(context, moduleId, true)
                    selection.remoteVersion = remote
                }
                val localVersion = selection.localVersion
                if (localVersion == 0) {
                    // If both versions are 0, choice is 0 and the comparison below is skipped.
                    if (remote == 0) {
                        choice = 0
                        selection.choice = choice
                        return selection
                    }
                } else {
                    compared = localVersion
                }
                // compared stays 0 when there is no local version. Worked through: local 3 and
                // remote 5 give choice 1, local 5 and remote 5 give -1 because ties favour local,
                // and local 0 with remote 4 gives 1.
                if (compared >= remote) {
                    choice = -1
                }
                selection.choice = choice
                return selection
            }
        }
    }

    /**
     * Never asks to skip a menu.
     */
    override fun shouldSkip(menu: MenuModel?): Boolean {
        return false
    }

    /**
     * SystemClock.elapsedRealtime counts milliseconds since boot, including deep sleep, so
     * wall-clock changes do not affect it.
     */
    override fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Kind picks the engine type: 14 gives a Cipher, 15 a KeyFactory, 16 a Mac, and any other kind
     * a Signature. A null provider uses the platform's provider search instead of a specific
     * provider. getInstance throws when the algorithm is unavailable.
     */
    override fun createCryptoInstance(algorithm: String, provider: Provider?): Any {
        return when (kind) {
            14 -> if (provider == null) Cipher.getInstance(algorithm) else {
                Cipher.getInstance(algorithm, provider)
            }
            15 -> if (provider == null) KeyFactory.getInstance(algorithm) else {
                KeyFactory.getInstance(algorithm, provider)
            }
            16 -> if (provider == null) Mac.getInstance(algorithm) else {
                Mac.getInstance(algorithm, provider)
            }
            else -> if (provider == null) Signature.getInstance(algorithm) else {
                Signature.getInstance(algorithm, provider)
            }
        }
    }

    /**
     * Kinds 21 and 22 call their supplier directly, and kinds 23 and up first touch
     * FlagRegistry.flags. Kind 20 (FLAG_DEFAULT) falls into the else branch, so it returns the
     * same value as kind 29.
     */
    override fun zza(): Any? {
        return when (kind) {
            21 -> zzpe.zzb()
            22 -> zzpt.zza()
            23 -> {
                // Reading the registry makes sure it is initialised first.
                FlagRegistry.flags
                zzoy.zzb()
            }
            24 -> {
                FlagRegistry.flags
                zzrd.zza()
            }
            25 -> {
                FlagRegistry.flags
                zzqr.zza()
            }
            26 -> {
                FlagRegistry.flags
                zzoy.zzl()
            }
            27 -> {
                FlagRegistry.flags
                // This kind and kind 28 return their supplier's result converted with toInt rather
                // than in its own type.
                zzoy.zzao().toInt()
            }
            28 -> {
                FlagRegistry.flags
                zzoy.zzaq().toInt()
            }
            else -> {
                FlagRegistry.flags
                zzoy.zzau()
            }
        }
    }

    companion object {
        /**
         * One preset instance for each flag kind from 20 to 29. Since an instance holds only its
         * kind, these can be shared across callers.
         */
        @JvmField
        val FLAG_DEFAULT = ProfileHelper(20)

        @JvmField
        val FLAG_ZZPE = ProfileHelper(21)

        @JvmField
        val FLAG_ZZPT = ProfileHelper(22)

        @JvmField
        val FLAG_ZZOY_ZZB = ProfileHelper(23)

        @JvmField
        val FLAG_ZZRD = ProfileHelper(24)

        @JvmField
        val FLAG_ZZQR = ProfileHelper(25)

        @JvmField
        val FLAG_ZZOY_ZZL = ProfileHelper(26)

        @JvmField
        val FLAG_ZZOY_ZZAO = ProfileHelper(27)

        @JvmField
        val FLAG_ZZOY_ZZAQ = ProfileHelper(28)

        @JvmField
        val FLAG_ZZOY_ZZAU = ProfileHelper(29)

        private const val TAG = "ProfileInstaller"

        private const val DIAGNOSTIC_PROFILE_IS_COMPRESSED = "DIAGNOSTIC_PROFILE_IS_COMPRESSED"

        /**
         * This type URL marks a JSON object whose "value" field holds a signed 64-bit integer as a
         * decimal string.
         */
        private const val LONG_TYPE = "type.googleapis.com/google.protobuf.Int64Value"

        private const val UNSIGNED_LONG_TYPE = "type.googleapis.com/google.protobuf.UInt64Value"

        @JvmStatic
        fun decode(value: Any?): Any? {
            if (value != null) {
                if (value is Number) {
                    return value
                }
                if (value is String) {
                    return value
                }
                if (value is Boolean) {
                    return value
                }
                if (value is JSONObject) {
                    // An object whose @type matches neither URL falls through and decodes as an
                    // ordinary map that still contains its @type entry.
                    if (value.has("@type")) {
                        val type = value.optString("@type")
                        // optString gives an empty string when "value" is absent, which then fails
                        // parsing and makes the result null.
                        val text = value.optString("value")
                        if (type == LONG_TYPE) {
                            val parsed: Long
                            try {
                                parsed = text.toLong()
                            } catch (e: NumberFormatException) {
                                // Malformed text such as "12a" reports "Invalid Long format:12a"
                                // and returns null instead of throwing.
                                ErrorMessages.report(StringUtils.concat("Invalid Long format:", text))
                                return null
                            }
                            return parsed
                        }
                        if (type == UNSIGNED_LONG_TYPE) {
                            val parsed: Long
                            try {
                                // This is parsed with toLong in the same way as the signed case.
                                parsed = text.toLong()
                            } catch (e: NumberFormatException) {
                                ErrorMessages.report(StringUtils.concat("Invalid Long format:", text))
                                return null
                            }
                            return parsed
                        }
                    }
                    // The HashMap does not keep the JSON key order.
                    val map = HashMap<String, Any?>()
                    val iterator = value.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        map[key] = decode(value.opt(key))
                    }
                    return map
                }
                if (value is JSONArray) {
                    val list = ArrayList<Any?>()
                    val length = value.length()
                    for (index in 0 until length) {
                        list.add(decode(value.opt(index)))
                    }
                    return list
                }
                // This check sits after the JSON type checks, and org.json uses JSONObject.NULL as
                // its null marker, so it decodes to Kotlin null.
                if (value === JSONObject.NULL) {
                    return null
                }
                // Any other type is passed to m_2.u with this message, and the method returns
                // null.
                m_2.u(value, "Object cannot be decoded from JSON: ")
                return null
            }
            return null
        }

        @JvmStatic
        fun encode(value: Any?): Any? {
            if (value != null && value !== JSONObject.NULL) {
                // Long is tested before Number because Long is also a Number. For example, 5L
                // becomes {"@type": LONG_TYPE, "value": "5"}, while the Int 5 passes through
                // unchanged.
                if (value is Long) {
                    val obj = JSONObject()
                    try {
                        obj.put("@type", LONG_TYPE)
                        obj.put("value", value.toString())
                        return obj
                    } catch (e: JSONException) {
                        ErrorReporter.reportWithMessage("Error encoding Long.", e)
                        return null
                    }
                }
                if (value is Number) {
                    return value
                }
                if (value is String) {
                    return value
                }
                if (value is Boolean) {
                    return value
                }
                // Existing JSONObject and JSONArray values are returned as they are, without
                // re-encoding their contents.
                val isObject = value is JSONObject
                if (isObject) {
                    return value
                }
                val isArray = value is JSONArray
                if (isArray) {
                    return value
                }
                // Map values are encoded recursively, and every key must be a String. The first
                // non-String key reports an error and makes the whole map encode to null.
                if (value is Map<*, *>) {
                    val obj = JSONObject()
                    @Suppress("UNCHECKED_CAST")
                    val map = value as Map<Any?, Any?>
                    for (key in map.keys) {
                        if (key is String) {
                            val encoded = encode(map[key])
                            try {
                                // JSONObject.put can throw JSONException, for example for
                                // non-finite doubles. In that case the error is reported and the
                                // whole map encodes to null.
                                obj.put(key, encoded)
                                continue
                            } catch (e: JSONException) {
                                ErrorReporter.report(e)
                                return null
                            }
                        }
                        ErrorMessages.report("Object keys must be strings.")
                        return null
                    }
                    return obj
                }
                if (value is List<*>) {
                    // Each element is encoded recursively, and an element that fails to encode is
                    // stored as null.
                    val array = JSONArray()
                    for (item in value) {
                        array.put(encode(item))
                    }
                    return array
                }
                if (isObject) {
                    val obj = JSONObject()
                    val source = value as JSONObject
                    val iterator = source.keys()
                    while (iterator.hasNext()) {
                        val key: String? = iterator.next()
                        if (key != null) {
                            val encoded = encode(source.opt(key))
                            try {
                                obj.put(key, encoded)
                                continue
                            } catch (e: JSONException) {
                                ErrorReporter.report(e)
                                return null
                            }
                        }
                        ErrorMessages.report("Object keys cannot be null.")
                        return null
                    }
                    return obj
                }
                if (isArray) {
                    val array = JSONArray()
                    val source = value as JSONArray
                    val length = source.length()
                    for (index in 0 until length) {
                        array.put(encode(source.opt(index)))
                    }
                    return array
                }
                // Any other type is passed to m_2.u with this message, and the method returns
                // null.
                m_2.u(value, "Object cannot be encoded in JSON: ")
                return null
            }
            return JSONObject.NULL
        }
    }
}
