package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.config.AESConfig
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.util.SPUtils
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Helpers of the cart, order and favourite tests: a logged-in member and direct calls to the server stand-in. */
abstract class OrderTest : AppTest() {

    /** Posts plain [fields] (with the stored token) to the server and returns its decrypted {code, message, result}. */
    fun api(path: String, vararg fields: Pair<String, String>): Map<*, *> {
        // The token is always sent last, read from the same store that login writes.
        val all = fields.toList() + ("token" to SPUtils.getInstance().getValue("TOKEN", ""))
        // trimStart lets paths be written with or without a leading slash. api.base.url must then
        // end with one.
        val c = URL(System.getProperty("api.base.url") + path.trimStart('/')).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { out -> out.write(all.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        // Only the data field is used. It holds the Base64 text of the AES/CBC ciphertext, and the
        // MIME decoder also skips line breaks in it.
        val data = Gson().fromJson(c.inputStream.reader().readText(), Map::class.java)["data"] as String
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(AESConfig.AES_KEY.toByteArray(), "AES"), IvParameterSpec(AESConfig.AES_IV.toByteArray()))
        }
        return Gson().fromJson(String(cipher.doFinal(Base64.getMimeDecoder().decode(data))), Map::class.java)
    }

    /** The result of a successful [api] call. */
    fun result(path: String, vararg fields: Pair<String, String>): Any? =
        api(path, *fields).also { check(it["code"] == "10000") { it.toString() } }["result"]

    /** Logs the seeded member 13800000000 in through the server and stores the token as LoginActivity does. */
    fun login() {
        SPUtils.getInstance().putValue("IS_FIRST_OPEN", true)
        val r = result("api/login/index", "mobile" to "13800000000", "password" to "abc123") as Map<*, *>
        SPUtils.getInstance().putValue("TOKEN", r["key"] as String)
        SPUtils.getInstance().putValue("USER_ID", r["userid"] as String)
    }

    /** Logs in and opens the main screen. */
    fun main(): MainActivity {
        login()
        return start(MainActivity::class.java).get()
    }

    /** The member's mall orders of [state] (the server's state_type filter). */
    fun orders(state: String = ""): List<Map<*, *>> =
        ((result("api/order/index", "state_type" to state) as Map<*, *>)["order_list"] as List<*>).map { it as Map<*, *> }

    /** The member's reward points on the server. */
    fun rewardPoints(): Double = ((result("api/memberpoints/index") as Map<*, *>)["reward_point"]).toString().toDouble()

    /** The row view at [pos] of [rv], once laid out. */
    fun row(rv: RecyclerView, pos: Int = 0): View {
        // Rows exist only after the adapter has loaded and laid them out, so this waits instead of
        // failing on null.
        waitUntil { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Waits until [from] starts [cls] and builds that activity. */
    fun <T : Activity> started(from: Activity, cls: Class<T>, timeoutMs: Long = 10_000): T {
        var next: Intent? = null
        waitUntil(timeoutMs) {
            // nextStartedActivity removes each intent it returns, so intents for other classes
            // seen while waiting are dropped.
            next = shadowOf(from).nextStartedActivity
            next?.component?.className == cls.name
        }
        // setup runs create, start and resume and makes the activity visible, so its views can be
        // found and clicked.
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    fun click(v: View) {
        assert(v.performClick())
        // Work posted by the click gets time to run before the caller looks at the result.
        settle(50)
    }

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    /** The text of the latest toast (ToastUtils may put it in its own view). */
    fun toast(): String? {
        // This returns null when no toast has been shown. When the toast's text is empty, the text
        // of its own view is read instead.
        val t = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast()?.toString()?.takeIf { it.isNotEmpty() }
            ?: (t.view as? TextView ?: t.view?.findViewById<TextView>(android.R.id.message))?.text?.toString()
    }

    /** Types [pwd] into the pay password dialog that is showing. */
    fun typePayPassword(pwd: String) {
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.etDepPwd) != null }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etDepPwd).setText(pwd)
    }
}
