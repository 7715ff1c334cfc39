/*
 * Base screen for the app's activities. onCreate sets the subclass layout, locks the screen to
 * portrait, applies the status bar colour, stores the context and only then calls initView, so
 * subclasses build their views once mContext exists. A touch outside a focused EditText clears its
 * focus and hides the soft keyboard. Background work goes through launch, which runs on a
 * main-thread scope and hands SThrowable failures to the error callback; onDestroy cancels that
 * scope.
 */
package com.alriro.xuexuehuihui.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.http.ModelLoader
import com.alriro.xuexuehuihui.http.SThrowable
import com.alriro.xuexuehuihui.widget.LoadDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity() {

    lateinit var mContext: Context

    val presenterScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }
    val modelLoader: ModelLoader by lazy { ModelLoader() }
    /**
     * Lazy, so it is only built on first use; using it before onCreate sets mContext throws,
     * because mContext is lateinit.
     */
    val requestDialog: LoadDialog by lazy { LoadDialog(mContext, R.style.Dialog) }

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//禁止横屏
        setImmersionBar()
        // Set before initView, so initView and requestDialog can rely on it.
        mContext = this//初始化Context
        initView()
    }

    open fun setImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()
    }

    abstract fun initView()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            // Checked only on ACTION_DOWN, and ev cannot be null here because its action matched.
            if (isShouldHideKeyboard(v, ev!!)) {
                hideKeyboard(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The comparisons are strict, so a tap on the exact edge counts as outside. Example: a
            // box with left 10 and width 100 takes a tap at x 50 as inside and one at x 120 as
            // outside.
            val isInEt = event.x > left && event.x < right
                    && event.y > top && event.y < bottom
            // Focus is cleared on every down event while an EditText has focus, even for a tap
            // inside it; only a tap outside also hides the keyboard.
            v.clearFocus()
            return !isInEt
        }
        return false
    }

    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel ends the scope's Job, so a launch call after this starts nothing.
        presenterScope.cancel()
    }

    fun launch(
        block: suspend () -> Unit,
        error: suspend (SThrowable) -> Unit
    ): Job = presenterScope.launch {
        // Only SThrowable reaches the error callback; this block does not handle any other
        // exception.
        try {
            block()
        } catch (throwable: SThrowable) {
            error(throwable)
        }
    }

}
