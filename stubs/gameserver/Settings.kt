// Stand-in for the game servers' configuration (not served by any registry): reads the one plain
// settings file that ships with the stand-in, stubs/gameserver/settings.json (port, app keys, the
// game config, the A/B configs, plugin files, cost table, pages).
package gameserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.nio.charset.StandardCharsets.UTF_8

internal class Settings(val root: JsonObject, private val baseDir: File?) {

    val port: Int get() = root.int("port", 18080)

    /** The key set of one app build (live or test): api_key, secret_key, des_key. */
    class AppKeys(val apiKey: String, val secretKey: String, val desKey: String)

    fun appKeys(apiKey: String?): AppKeys? =
        root.array("apps").mapNotNull { it as? JsonObject }
            .firstOrNull { it.str("api_key") == apiKey }
            ?.let { AppKeys(it.str("api_key")!!, it.str("secret_key") ?: "", it.str("des_key") ?: "") }

    fun section(name: String): JsonObject = root.obj(name) ?: JsonObject()

    /** A file the settings name: absolute, or relative to the working directory or the settings file. */
    fun file(path: String): File {
        val f = File(path)
        if (f.isAbsolute || f.exists() || baseDir == null) return f
        val beside = File(baseDir, path)
        return if (beside.exists()) beside else f
    }

    companion object {
        private const val DEFAULT_PATH = "stubs/gameserver/settings.json"

        /**
         * From the system property `gameserver.settings` (a path), else the class path resource
         * gameserver/settings.json, else stubs/gameserver/settings.json under the working directory.
         */
        fun load(): Settings {
            System.getProperty("gameserver.settings")?.takeIf { it.isNotEmpty() }?.let {
                val f = File(it)
                return Settings(parse(f.readText(UTF_8)), f.absoluteFile.parentFile)
            }
            Settings::class.java.getResourceAsStream("/gameserver/settings.json")?.use {
                return Settings(parse(it.readBytes().toString(UTF_8)), null)
            }
            val f = File(DEFAULT_PATH)
            if (!f.exists()) throw IllegalStateException("gameserver: settings not found: ${f.absolutePath}")
            return Settings(parse(f.readText(UTF_8)), f.absoluteFile.parentFile)
        }

        private fun parse(text: String): JsonObject = JsonParser.parseString(text).asJsonObject
    }
}

// Small readers for Gson trees, used by the whole stand-in.
internal fun JsonObject.str(key: String): String? {
    val e = get(key) ?: return null
    return if (e.isJsonNull) null else if (e.isJsonPrimitive) e.asString else e.toString()
}

internal fun JsonObject.int(key: String, def: Int = 0): Int = try {
    get(key)?.takeIf { !it.isJsonNull }?.asInt ?: def
} catch (e: Exception) {
    def
}

internal fun JsonObject.long(key: String, def: Long = 0L): Long = try {
    get(key)?.takeIf { !it.isJsonNull }?.asLong ?: def
} catch (e: Exception) {
    def
}

internal fun JsonObject.double(key: String, def: Double = 0.0): Double = try {
    get(key)?.takeIf { !it.isJsonNull }?.asDouble ?: def
} catch (e: Exception) {
    def
}

internal fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

internal fun JsonObject.array(key: String): JsonArray = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

internal fun JsonElement?.objects(): List<JsonObject> =
    if (this != null && isJsonArray) asJsonArray.mapNotNull { if (it.isJsonObject) it.asJsonObject else null } else emptyList()
