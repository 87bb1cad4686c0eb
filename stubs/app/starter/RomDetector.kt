// Stand-in for the maker's device-info helper app.starter.RomDetector (the maker's SDK, not
// served by any registry), written from its callers: network check, Android id, country, locale
// and the identity id used for visitor sign-in, all read from the device's real state.
package app.starter

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.UUID

object RomDetector {
    private const val PREFS = "rom_detector"
    private const val KEY_IDENTITY = "identity_id"

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The SIM's country, else the network's, else the locale's; upper case. */
    @JvmStatic
    fun getCountry(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = tm?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: tm?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: getLocale(context).country
        return country.uppercase(Locale.US)
    }

    @JvmStatic
    fun getLocale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    /** The Android id; where the device has none, an id made once and kept in preferences. */
    @JvmStatic
    fun getIdentityId(context: Context): String {
        val androidId = getAndroidId(context)
        if (androidId.isNotEmpty()) return androidId
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_IDENTITY, null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString(KEY_IDENTITY, id).apply()
        }
        return id
    }
}
