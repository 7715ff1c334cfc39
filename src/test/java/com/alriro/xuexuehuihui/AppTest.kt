package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.util.SPUtils
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer

/** Base of the app's tests: the server stand-in on 127.0.0.1, fresh state, and helpers to drive the screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServer() {
        ApiServer.start()
        // Reset after start gives every test the server's initial data.
        ApiServer.reset()
        // SPUtils keeps one instance for the whole run, so each test starts from an empty store
        SPUtils.getInstance().clear()
        // Glide keeps the application it started with: the test gets a fresh one, while loads
        // still running from the last test keep their own
        com.bumptech.glide.Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.set(null, null)
    }

    /** Adds [n] copies of [row] to [list] under new ids [idKey], to make a list longer than a page. */
    fun copies(list: MutableList<MutableMap<String, Any?>>, row: Map<String, Any?>, idKey: String, n: Int) =
        repeat(n) { list += LinkedHashMap(row).apply { this[idKey] = 9000 + list.size } }

    /**
     * Lets this test's requests answer on its own main looper: an answer left for later would run
     * while Robolectric sets up the next test, before it has an ActivityThread.
     */
    @After
    fun drainRequests() {
        // api() returns a Retrofit proxy. The handler's outer instance (this$0) is the Retrofit,
        // whose OkHttpClient dispatcher counts the calls still running.
        val handler = java.lang.reflect.Proxy.getInvocationHandler(com.alriro.xuexuehuihui.http.RetrofitFactory.instence.api())
        val retrofit = handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as retrofit2.Retrofit
        val dispatcher = (retrofit.callFactory() as okhttp3.OkHttpClient).dispatcher()
        // Both must hold: a finished call may still have its answer waiting on the looper.
        waitUntil { dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
    }

    /** MainActivity as the splash opens it, with the first-run consent already given when [agreed]. */
    fun openMain(agreed: Boolean = true): MainActivity {
        // Only the agreed case writes the flag; otherwise the store stays as it is.
        if (agreed) SPUtils.getInstance().putValue("IS_FIRST_OPEN", true)
        return start(MainActivity::class.java).get()
    }

    /** Logs in through LoginActivity's password form (the seeded member by default). */
    fun login(mobile: String = "13800000000", password: String = "abc123") {
        val login = start(LoginActivity::class.java).get()
        login.findViewById<EditText>(R.id.etLoginPhone).setText(mobile)
        login.findViewById<EditText>(R.id.etLoginPwd).setText(password)
        login.findViewById<View>(R.id.tvLoginBtnEnter).performClick()
        waitUntil { login.isFinishing }
    }

    /** Runs the main looper until [done] holds (server answers arrive on OkHttp threads). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // A wall-clock timeout, because answers come from real OkHttp threads; expiry fails the
        // test with "timed out".
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs what is posted before checking, so an answer that just arrived counts.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The short sleep gives OkHttp threads time to post.
            Thread.sleep(10)
        }
    }

    /** Runs [block] with the server stopped, as without a network, and lets its failed requests answer. */
    fun offline(block: () -> Unit) {
        drainRequests() // requests sent before the network goes still answer
        ApiServer.stop()
        try {
            block()
            // Drained before restarting, so the failures answer while the server is down.
            drainRequests()
        } finally {
            // In finally, so a failing block still leaves the server up for the next test.
            ApiServer.start()
        }
    }

    /** Scrolls [rv] from its top to its end as a user does, which makes its SmartRefreshLayout load more. */
    fun loadMore(rv: RecyclerView) {
        // A 100 px tall window makes any list overflow it, so scrolling really reaches the end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 100)
        // To the top first, then far past the end, so the end is reached by a scroll.
        rv.scrollBy(0, -1_000_000)
        rv.scrollBy(0, 1_000_000)
    }

    /** Loads [rv]'s next page without a network, then again: that page comes, [all] rows in all. */
    fun loadMoreAfterFailure(rv: RecyclerView, all: Int) {
        offline {
            loadMore(rv)
            // This toast is how the app reports the failed request.
            waitUntil { lastToast() == "服务器连接超时，请稍后再试" }
        }
        loadMore(rv)
        waitUntil { rv.adapter!!.itemCount == all }
    }

    /** Pulls [srl] down as a user does, which calls its refresh listener. */
    fun refresh(srl: com.scwang.smartrefresh.layout.SmartRefreshLayout) {
        // Reads the private listener and calls it directly; no pull gesture is simulated.
        val listener = srl.javaClass.getDeclaredField("refreshListener").apply { isAccessible = true }.get(srl)
        (listener as com.scwang.smartrefresh.layout.listener.OnRefreshListener).onRefresh(srl)
    }

    /** Lets pending requests finish and their answers show. */
    fun settle(ms: Long = 400) {
        // Unlike waitUntil this runs the whole time, for cases with nothing to wait on.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()

    /** The activity that [from] started last, built and shown as the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // nextStartedActivity consumes the intent, so each call sees the following one.
        val next = shadowOf(from).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got ${next?.component}", next?.component?.className == cls.name)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Runs [call] on another thread, as a page's script calls the WebView's bridge, and rethrows what it threw. */
    fun fromPage(call: () -> Unit) {
        var error: Throwable? = null
        // join waits for the thread. The throwable is carried back so it fails the test on the
        // test thread.
        kotlin.concurrent.thread { try { call() } catch (e: Throwable) { error = e } }.join()
        error?.let { throw it }
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in its own view). */
    fun lastToast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        // A toast built from a custom view has no text of its own, so its first visible text is
        // read instead.
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast()?.toString()
            ?: (toast.view?.let { visibleText(it).firstOrNull() })
    }

    /** Lays out [rv] and clicks its row at adapter [position], or the row's child [childId]. */
    fun clickRow(rv: RecyclerView, position: Int, childId: Int = 0) {
        // AT_MOST 20000 px lets every row be laid out so the holder at position exists. The !!
        // fails when it does not.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        (if (childId == 0) row else row.findViewById<View>(childId)).performClick()
    }

    /** Drags a SlidingView's thumb from its left end to its right end. */
    fun slide(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 100)
        val t = SystemClock.uptimeMillis()
        // Down at x 5, then move and up at x 1000, the right edge of a 1000 px wide view.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 1000f, MotionEvent.ACTION_UP to 1000f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50f, 0))
        }
    }

    /** Every visible text on the screen, in order. */
    fun visibleText(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // A hidden view hides its whole subtree.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** utilcode keeps the Application it saw first; give it this test's one, as its provider does on a phone. */
    @Before
    fun initUtilcode() = com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication())
}
