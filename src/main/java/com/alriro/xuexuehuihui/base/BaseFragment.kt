/*
 * Base for the app's fragments that holds back data loading until the fragment is visible and its
 * view is ready. onActivityCreated calls initView and marks the view as prepared. That call and
 * setUserVisibleHint(true) both try to load, and lazyLoad runs at most once per fragment instance
 * because hasLoadData is never reset. Lifecycle callbacks log their names, and launch runs work on
 * a main-thread scope whose jobs end in onDestroyView.
 */
package com.alriro.xuexuehuihui.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.http.ModelLoader
import com.alriro.xuexuehuihui.http.SThrowable
import com.alriro.xuexuehuihui.widget.LoadDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    /**
     * Its jobs are cancelled in onDestroyView, not onDestroy, so work started by launch ends with
     * the view; the scope itself stays open for the view that is created again.
     */
    private val presenterScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }
    val modelLoader: ModelLoader by lazy { ModelLoader() }
    /**
     * activity!! throws if this is first used while the fragment is not attached.
     */
    val requestDialog: LoadDialog by lazy { LoadDialog(activity!!, R.style.Dialog) }

    private var isViewPrepare = false
    /**
     * Neither flag is reset in onDestroyView, so a recreated view gets initView again but no
     * second lazyLoad.
     */
    private var hasLoadData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("BaseFragment", javaClass.name + "---onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e("BaseFragment", javaClass.name + "---onCreateView")
        // Inflated with a null parent, so the layout params of the root in the XML are not
        // resolved against the container.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("BaseFragment", javaClass.name + "---onActivityCreated")

        initView()
        // Set after initView, so lazyLoad always sees views that are already set up. If the hint
        // is already true, the load happens right here.
        isViewPrepare = true
        lazyLoadDataIfPrepared()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    private fun lazyLoadDataIfPrepared() {
        // Default fragments have a visible hint, so they load in onActivityCreated. In a pager, a
        // page shown before its view exists loads later here, and a ready page loads when its hint
        // turns true.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            // Set only after lazyLoad returns, so if lazyLoad throws the flag stays false and a
            // later call tries again.
            hasLoadData = true
        }
    }

    abstract fun initView()

    abstract fun lazyLoad()

    override fun onStart() {
        super.onStart()
        Log.e("BaseFragment", javaClass.name + "---onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.e("BaseFragment", javaClass.name + "---onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.e("BaseFragment", javaClass.name + "---onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.e("BaseFragment", javaClass.name + "---onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("BaseFragment", javaClass.name + "---onDestroyView")
        presenterScope.coroutineContext.cancelChildren()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("BaseFragment", javaClass.name + "---onDestroy")
    }


    fun launch(
        block: suspend () -> Unit,
        error: suspend (SThrowable) -> Unit
    ): Job = presenterScope.launch {
        // Only SThrowable reaches error. The scope itself is never cancelled, so a launch call
        // after onDestroyView still runs.
        try {
            block()
        } catch (throwable: SThrowable) {
            error(throwable)
        }
    }

}
