// Stand-in for the app's server: an HTTP server on 127.0.0.1 that answers every endpoint of
// http/ApiFunction from in-memory state seeded from seed.json (beside this file).
//
// Wire format: a request is form fields (GET query for loginAreaList); when encrypted it is one field
// `data` = Base64(AES/CBC/PKCS5Padding(JSON of the string fields incl. `token`)), plain fields are
// accepted too. Every answer is {"data": Base64(AES(JSON {"code","message","result"}))}; "10000" is
// success, "10003" an unknown or missing token on an endpoint that needs a member, "10002" an
// existing favourite, "10001" any other refusal (with a Chinese message).
//
// Rules of this stand-in:
// - Lists page by `page` (from 1), PAGE rows a page.
// - SMS codes: getCaptcha makes a random 6-digit code per mobile+type; a code is used once.
// - Real-name auth is accepted at once (member_auth_state 3).
// - Applications (merchant entry, agent, area centre, manage centre) are accepted at once:
//   state "0" = not applied, "11" = approved and awaiting the fee, "40" = fee paid ("1" = refused is
//   never produced; tests set it by setApp). Paying an approved merchant entry opens a store for the
//   member; a paid agent has as_id 2.
// - Payment: `points` pays from reward points at once, after the pay password was checked by
//   check_pd_pwd (or sent as `password`). `wxpay_app`/`alipay_app` answer pay parameters / an order
//   string and leave the payment pending until payNotify(paySn) (the provider's callback) runs.
// - Orders: 10 unpaid, 20 paid, 30 shipped, 40 received, 0 cancelled. Consumption points chosen for
//   deduction are taken when the order is made and given back when it is cancelled. A goods in the
//   flash sale sells at its flash-sale price when bought directly (not from the cart).
// - A point transfer takes the points from the sender at once and waits for the sender to pay
//   tp_amount (points × recharge proportion / 100), which hands them to the receiver; cancelling
//   gives the points back.
// - An invitee's paid order gives an agent inviter a 5% share bonus (reward points).
// seed.json has member 13800000000 (password abc123, pay password 123456, 1000 reward and 500
// consumption points, one address) with a shipped (30) and two received (40) orders.
package stub.server

import com.alriro.xuexuehuihui.config.AESConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal typealias Row = MutableMap<String, Any?>
internal typealias Handler = Call.() -> Any?

/** Entry point used by the tests and the start command. */
object ApiServer {
    private var server: HttpServer? = null
    private var port = 0
    private val routes: Map<String, Handler> by lazy {
        (accountRoutes + mallRoutes + orderRoutes + studyRoutes + pointRoutes + applyRoutes)
            .associate { it.first.lowercase().trimEnd('/') to it.second }
    }

    /**
     * Starts the server on a free port (once; after a stop, on the same port again with its state
     * kept), sets System property api.base.url and returns it.
     */
    @Synchronized
    fun start(): String {
        if (server == null) {
            if (port == 0) Db.load()
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { ex -> synchronized(this@ApiServer) { handle(ex) } }
                start()
            }
        }
        port = server!!.address.port
        val url = "http://127.0.0.1:$port/"
        System.setProperty("api.base.url", url)
        return url
    }

    /** Stops outside the lock, since stop waits for the request in hand, whose handler takes the lock. */
    fun stop() {
        synchronized(this) { server.also { server = null } }?.stop(0)
    }

    /** Drops all state and seeds it again from seed.json. */
    @Synchronized
    fun reset() = Db.load()

    /** The SMS code last made for [mobile] and [type] (1 register, 2 login, 3 forgot pwd, ...). */
    @Synchronized
    fun smsCode(mobile: String, type: String): String? = Db.codes["$mobile|$type"]

    /** The payment provider's callback: pays the pending WeChat/Alipay payment [paySn] (the latest one when null). */
    @Synchronized
    fun payNotify(paySn: String? = null): Boolean {
        val sn = paySn ?: Db.pending.keys.lastOrNull() ?: return false
        val paid = Db.pending.remove(sn) ?: return false
        paid()
        return true
    }

    /** For tests: sets [mobile]'s application of [kind] (merchant, agent, area, manage, company) to [state]; see setApp. */
    @Synchronized
    fun setApp(mobile: String, kind: String, state: String, message: String) = stub.server.setApp(mobile, kind, state, message)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.lowercase().trimEnd('/')
        val h = routes[path]
        if (h == null) {
            ex.sendResponseHeaders(404, -1)
            ex.close()
            return
        }
        val raw = if (ex.requestMethod == "GET") ex.requestURI.rawQuery ?: "" else ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val fields = form(raw)
        val params = fields["data"]?.let { d -> decodeData(d) } ?: fields
        val answer = try {
            mapOf("code" to "10000", "message" to "操作成功", "result" to (Call(params).h() ?: ""))
        } catch (e: ApiError) {
            mapOf("code" to e.code, "message" to e.msg, "result" to null)
        } catch (e: Exception) {
            e.printStackTrace()
            mapOf("code" to "10001", "message" to "服务器繁忙，请稍后再试", "result" to null)
        }
        val body = gson.toJson(mapOf("data" to encrypt(gson.toJson(answer)))).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun form(raw: String): Map<String, String> = raw.split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun decodeData(data: String): Map<String, String> {
        val plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(data)).toString(Charsets.UTF_8)
        val map = gson.fromJson(plain, Map::class.java) ?: emptyMap<Any, Any>()
        return map.entries.associate { (k, v) -> k.toString() to (v?.toString() ?: "") }
    }

    private fun encrypt(s: String) = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(s.toByteArray()))

    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(AESConfig.AES_KEY.toByteArray(), "AES"), IvParameterSpec(AESConfig.AES_IV.toByteArray()))
    }
}

internal val gson: Gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

/** A refused request: [code] and the message the screen shows. */
internal class ApiError(val code: String, val msg: String) : Exception(msg)

internal fun fail(msg: String, code: String = "10001"): Nothing = throw ApiError(code, msg)

/** One request: its fields and the member its token belongs to. */
internal class Call(val p: Map<String, String>) {
    val member: Row? = Db.tokens[p["token"]]

    /** Set once this request's pay password was checked. */
    var payChecked = false

    /** The calling member; "10003" when the token is missing or ended. */
    fun me(): Row = member ?: fail("登录已失效，请重新登录", "10003")
    val mid get() = me().i("member_id")
    fun s(k: String) = p[k]?.trim() ?: ""
    fun i(k: String, d: Int = 0) = s(k).toDoubleOrNull()?.toInt() ?: d
    fun need(k: String, msg: String) = s(k).ifEmpty { fail(msg) }

    /** Rows of [list] owned by the calling member. */
    fun mine(list: List<Row>) = list.filter { it.i("member_id") == mid }
    fun <T> paged(list: List<T>): List<T> = list.drop((maxOf(i("page", 1), 1) - 1) * PAGE).take(PAGE)
}

internal const val PAGE = 10

internal fun route(path: String, h: Handler) = path to h
internal fun row(vararg p: Pair<String, Any?>): Row = linkedMapOf(*p)
internal fun Row.s(k: String): String = when (val v = this[k]) {
    null -> ""
    is Double -> if (v % 1 == 0.0) v.toLong().toString() else v.toString()
    else -> v.toString()
}
internal fun Row.i(k: String): Int = (this[k] as? Number)?.toInt() ?: s(k).toDoubleOrNull()?.toInt() ?: 0
internal fun Row.d(k: String): Double = (this[k] as? Number)?.toDouble() ?: s(k).toDoubleOrNull() ?: 0.0
internal fun Row.pick(vararg ks: String): Row = ks.associateWithTo(linkedMapOf()) { this[it] }
@Suppress("UNCHECKED_CAST")
internal fun Row.obj(k: String): Row = this[k] as Row
@Suppress("UNCHECKED_CAST")
internal fun Row.rows(k: String): MutableList<Row> = this[k] as? MutableList<Row> ?: mutableListOf<Row>().also { this[k] = it }
internal fun money(v: Double): String = String.format(Locale.US, "%.2f", v)
internal fun now(): Long = System.currentTimeMillis() / 1000
