// Stand-in for the game's servers, not served by any registry (a game's server is not rebuilt):
// one small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, port from settings.json, default
// 18080) that lets the app's code run against this machine. It answers
//  - the game API of UserApi, CoinApi, QuizApi and UserValueApi with the app's protocol: the
//    SignInterceptor signature is checked and bodies are DES-decrypted/encrypted as
//    EncryptInterceptor does (GameApi, Wire);
//  - the server clock of TimeSyncManager: /time/getCurrentTime;
//  - the A/B configs for sids 1170, 952 and 1171: /abtest/config?sid=...;
//  - the plugin versions of VersionController: /api/v1/plugin/version, and the plugin files the
//    settings name: /cdn-primary/<package>/<file> and its mirror /cdn-mirror/<package>/<file>;
//  - the ad cost query of CostQuery: /marketing-api/api/v1/cost/query (DES body);
//  - the privacy and agreement pages: /privacy.html, /agreement.html.
// Start it in-process with GameServer.start() (idempotent, returns the base URL) or alone with main.
package gameserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.lang.management.ManagementFactory
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets.UTF_8
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.management.ObjectName

object GameServer {

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var baseUrl: String? = null
    private lateinit var settings: Settings
    private lateinit var api: GameApi
    private val gson = Gson()

    /**
     * The running server's controls, registered JVM-wide (JMX) so that a copy of this class loaded
     * by another class loader (a second Robolectric sandbox) uses it instead of binding the port again.
     */
    private val controlName = ObjectName("gameserver:type=Control")

    interface ControlMBean {
        val url: String
        fun reset()
        fun expireTokens()
    }

    private class Control : ControlMBean {
        override val url: String get() = baseUrl ?: ""
        override fun reset() = synchronized(api.store) { api.store.clear() }
        override fun expireTokens() = api.expireTokens()
    }

    private fun shared(operation: String) {
        val mbeans = ManagementFactory.getPlatformMBeanServer()
        if (mbeans.isRegistered(controlName)) mbeans.invoke(controlName, operation, null, null)
    }

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:18080/. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        ManagementFactory.getPlatformMBeanServer().let {
            if (it.isRegistered(controlName)) return it.getAttribute(controlName, "Url") as String
        }
        val s = Settings.load()
        settings = s
        api = GameApi(s, GameStore.open(), ::now)
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), s.port), 0)
        http.createContext("/") { ex -> dispatch(ex) }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "gameserver").apply { isDaemon = true } }
        http.executor = pool
        // Started from a daemon thread, so its dispatcher thread does not keep a test JVM alive.
        val starter = Thread { http.start() }
        starter.isDaemon = true
        starter.start()
        starter.join()
        server = http
        executor = pool
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        ManagementFactory.getPlatformMBeanServer().registerMBean(Control(), controlName)
        return baseUrl!!
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        if (server != null) ManagementFactory.getPlatformMBeanServer().unregisterMBean(controlName)
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        baseUrl = null
    }

    /** Forgets every user (and rewrites the data file when there is one). */
    @JvmStatic
    fun reset() {
        start()
        shared("reset")
    }

    /** Ends every access token now; the next game call answers 3007 and the app refreshes its token. */
    @JvmStatic
    fun expireTokens() {
        start()
        shared("expireTokens")
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("gameserver listening on " + start())
        Thread.currentThread().join()
    }

    /** The server clock: this machine's time plus settings clock.offset_ms. */
    private fun now(): Long = System.currentTimeMillis() + settings.section("clock").long("offset_ms", 0)

    // ---------------------------------------------------------------- dispatch

    private fun dispatch(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path ?: "/"
            when {
                api.isApiPath(path) -> handleApi(ex, path)
                path == "/time/getCurrentTime" -> sendJson(ex, 200, JsonObject().apply {
                    addProperty("success", 1)
                    addProperty("currentTime", now())
                })
                path == "/abtest/config" -> handleAbTest(ex)
                path == "/api/v1/plugin/version" -> sendJson(ex, 200, pluginVersions(requestParams(ex)))
                path.startsWith("/cdn-primary/") || path.startsWith("/cdn-mirror/") -> handlePluginFile(ex, path)
                path == "/marketing-api/api/v1/cost/query" -> handleCost(ex)
                path == "/privacy.html" || path == "/agreement.html" -> handlePage(ex, path)
                else -> sendText(ex, 404, "text/plain; charset=utf-8", "not found")
            }
        } catch (e: Exception) {
            System.err.println("gameserver: ${ex.requestURI}: $e")
            try {
                sendText(ex, 500, "text/plain; charset=utf-8", "server error")
            } catch (ignored: Exception) {
            }
        } finally {
            ex.close()
        }
    }

    private fun errorJson(code: Int, message: String?): JsonObject = JsonObject().apply {
        addProperty("error_code", code)
        addProperty("error_message", message)
    }

    // ---------------------------------------------------------------- game API (signed, DES)

    private fun handleApi(ex: HttpExchange, path: String) {
        val query = ex.requestURI.query
        val keys = settings.appKeys(Wire.params(query)["api_key"])
        if (keys == null) {
            // Without a known key there is nothing to encrypt with: refused in plain text.
            sendJson(ex, 401, errorJson(1003, "api_key无效"))
            return
        }
        val raw = ex.requestBody.readBytes().toString(UTF_8)
        val plain = try {
            Wire.decryptRequestBody(raw, keys.desKey)
        } catch (e: Exception) {
            sendEncrypted(ex, 400, errorJson(1001, "请求解密失败"), keys)
            return
        }
        val signature = ex.requestHeaders.getFirst("X-Signature") ?: ex.requestHeaders.getFirst("Authorization")
        val expected = Wire.sign(ex.requestMethod, path, query, plain, keys.secretKey)
        if (!Wire.sameText(signature, expected)) {
            sendEncrypted(ex, 200, errorJson(1002, "签名校验失败"), keys)
            return
        }
        val body = try {
            JsonParser.parseString(plain).asJsonObject
        } catch (e: Exception) {
            sendEncrypted(ex, 200, errorJson(1004, "请求格式错误"), keys)
            return
        }
        val reply = try {
            val data = api.handle(path, body, ex.requestHeaders.getFirst("X-Auth-Token"))
            errorJson(0, "ok").apply { if (data != null) add("data", data) }
        } catch (e: ApiError) {
            errorJson(e.code, e.message)
        } catch (e: RuntimeException) {
            // A field of the wrong type (e.g. null where a number belongs).
            System.err.println("gameserver: $path: $e")
            errorJson(1004, "请求参数错误")
        }
        sendEncrypted(ex, 200, reply, keys)
    }

    private fun sendEncrypted(ex: HttpExchange, status: Int, json: JsonElement, keys: Settings.AppKeys) {
        sendText(ex, status, "application/json; charset=utf-8", Wire.encrypt(gson.toJson(json), keys.desKey))
    }

    // ---------------------------------------------------------------- plain services

    /** Query parameters, then form or JSON body fields. */
    private fun requestParams(ex: HttpExchange): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        map.putAll(Wire.params(ex.requestURI.query))
        val body = ex.requestBody.readBytes().toString(UTF_8).trim()
        if (body.startsWith("{")) {
            try {
                for ((k, v) in JsonParser.parseString(body).asJsonObject.entrySet()) {
                    map[k] = if (v.isJsonPrimitive) v.asString else v.toString()
                }
            } catch (ignored: Exception) {
            }
        } else if (body.isNotEmpty()) {
            Wire.params(body).forEach { (k, v) -> map[Wire.urlDecode(k)] = Wire.urlDecode(v) }
        }
        return map
    }

    /** The first plan of the sid whose "match" fields all equal the request's; its infos answer. */
    private fun handleAbTest(ex: HttpExchange) {
        val params = requestParams(ex)
        val sid = params["sid"]?.split(",")?.firstOrNull()
        val plans = sid?.let { settings.section("abtest").array(it).objects() } ?: emptyList()
        val plan = plans.firstOrNull { plan ->
            plan.obj("match")?.entrySet()?.all { (k, v) -> params[k] == (if (v.isJsonPrimitive) v.asString else v.toString()) } ?: true
        }
        if (plan == null) {
            sendJson(ex, 200, JsonObject().apply {
                addProperty("success", false)
                addProperty("message", "no config for sid $sid")
            })
            return
        }
        sendJson(ex, 200, JsonObject().apply {
            addProperty("success", true)
            add("datas", JsonObject().apply {
                add("infos", JsonObject().apply {
                    addProperty("abtest_id", plan.int("abtest_id", -1))
                    addProperty("filter_id", plan.int("filter_id", -1))
                    add("cfgs", plan.array("cfgs").deepCopy())
                })
            })
        })
    }

    private fun pluginEntries(): List<JsonObject> = settings.root.array("plugins").objects()

    /** Every plugin whose file is present (optionally only [package_name]), with its CDN url. */
    private fun pluginVersions(params: Map<String, String>): JsonArray = JsonArray().apply {
        val only = params["package_name"]
        for (p in pluginEntries()) {
            val pkg = p.str("package_name") ?: continue
            val file = settings.file(p.str("file") ?: continue)
            if (!file.isFile || (only != null && only != pkg)) continue
            add(JsonObject().apply {
                addProperty("package_name", pkg)
                addProperty("version_number", p.int("version_number"))
                addProperty("url", "${baseUrl}cdn-primary/$pkg/${file.name}")
                addProperty("extra", p.str("extra") ?: "")
            })
        }
    }

    private fun handlePluginFile(ex: HttpExchange, path: String) {
        val parts = path.split("/").filter { it.isNotEmpty() }
        val file: File? = if (parts.size == 3) {
            pluginEntries().firstOrNull { it.str("package_name") == parts[1] }
                ?.str("file")?.let { settings.file(it) }
                ?.takeIf { it.isFile && it.name == parts[2] }
        } else null
        if (file == null) {
            sendText(ex, 404, "text/plain; charset=utf-8", "not found")
            return
        }
        val bytes = file.readBytes()
        // A resumed download asks for "bytes=N-".
        val from = Regex("bytes=(\\d+)-").find(ex.requestHeaders.getFirst("Range") ?: "")
            ?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it in 1 until bytes.size }
        ex.responseHeaders.add("Content-Type", "application/octet-stream")
        ex.responseHeaders.add("Accept-Ranges", "bytes")
        ex.responseHeaders.add("ETag", "\"" + Integer.toHexString(bytes.contentHashCode()) + "-" + bytes.size + "\"")
        if (from != null) {
            ex.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
            send(ex, 206, bytes.copyOfRange(from, bytes.size))
        } else {
            send(ex, 200, bytes)
        }
    }

    /**
     * The ad cost of the user's campaign (settings cost.campaigns); 2004 while none is known. The
     * X-Signature is HmacSHA256(secret, url + "\n1\n" + plain body) in URL-safe Base64, as the
     * ad SDK's SignatureUtils makes it; the reply is DES-encrypted Base64 text.
     */
    private fun handleCost(ex: HttpExchange) {
        val section = settings.section("cost")
        val apiKey = Wire.params(ex.requestURI.query)["api_key"]
        val app = section.array("apps").objects().firstOrNull { it.str("api_key") == apiKey }
        if (app == null) {
            sendJson(ex, 401, errorJson(1003, "api_key无效"))
            return
        }
        val desKey = app.str("des_key") ?: ""
        val raw = ex.requestBody.readBytes().toString(UTF_8)
        val plain = try {
            Wire.decrypt(raw, desKey)
        } catch (e: Exception) {
            sendText(ex, 400, "application/json; charset=utf-8", Wire.encrypt(gson.toJson(errorJson(1001, "请求解密失败")), desKey))
            return
        }
        val url = "http://" + ex.requestHeaders.getFirst("Host") + ex.requestURI.rawPath +
            (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
        val signature = ex.requestHeaders.getFirst("X-Signature")
        val error = if (!Wire.sameText(signature, Wire.digest(app.str("secret_key") ?: "", "$url\n1\n$plain"))) {
            errorJson(1002, "签名校验失败")
        } else null
        val body = try {
            JsonParser.parseString(plain).asJsonObject
        } catch (e: Exception) {
            null
        }
        if (error != null || body == null) {
            val reply = error ?: errorJson(1004, "请求格式错误")
            sendText(ex, 200, "application/json; charset=utf-8", Wire.encrypt(gson.toJson(reply), desKey))
            return
        }
        val campaign = body.str("campaign_id") ?: ""
        val cost = section.obj("campaigns")?.obj(campaign)
        val reply = if (cost == null) {
            errorJson(2004, "成本尚未统计")
        } else {
            errorJson(0, "ok").apply {
                add("data", JsonObject().apply {
                    addProperty("user_cost", cost.double("user_cost"))
                    addProperty("advertiser_cost", cost.double("advertiser_cost"))
                })
            }
        }
        sendText(ex, 200, "application/json; charset=utf-8", Wire.encrypt(gson.toJson(reply), desKey))
    }

    private fun handlePage(ex: HttpExchange, path: String) {
        val html = settings.section("pages").str(path.removePrefix("/"))
        if (html == null) sendText(ex, 404, "text/plain; charset=utf-8", "not found")
        else sendText(ex, 200, "text/html; charset=utf-8", html)
    }

    // ---------------------------------------------------------------- output

    private fun sendJson(ex: HttpExchange, status: Int, json: JsonElement) =
        sendText(ex, status, "application/json; charset=utf-8", gson.toJson(json))

    private fun sendText(ex: HttpExchange, status: Int, contentType: String, text: String) {
        ex.responseHeaders.set("Content-Type", contentType)
        send(ex, status, text.toByteArray(UTF_8))
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray) {
        if (ex.requestMethod.equals("HEAD", true)) {
            ex.sendResponseHeaders(status, -1)
            return
        }
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}
