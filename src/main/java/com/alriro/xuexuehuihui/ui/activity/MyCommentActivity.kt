/*
 * Shows the member's evaluations in a paged list with pull-to-refresh and load-more, and opens
 * tapped images in a full-screen viewer. Each load sends the current page through requestMap,
 * replaces the rows on page 1 or appends them otherwise, then advances page.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.net.Uri
import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.MemberEvaluateBean
import com.alriro.xuexuehuihui.ui.adapter.MyEvaluateBeanAdapter
import com.alriro.xuexuehuihui.util.GlideSimpleLoader

class MyCommentActivity : BaseActivity() {
    private var iwHelper: ImageWatcherHelper? = null
    private val dataList = arrayListOf<MemberEvaluateBean>()
    /**
     * The adapter shares dataList, so loads change that list in place and then notify the adapter.
     */
    private val adapter = MyEvaluateBeanAdapter(R.layout.item_my_comment, dataList)
    private val requestMap = mutableMapOf<String, String>()
    /**
     * Next page to request; it grows only after a successful load, so a failed load-more asks for
     * the same page again.
     */
    private var page = 1

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "我的评价"
        initRv()
        viewClick()
        initData()
        initSrl()
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvAmc).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAmc).adapter = adapter
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        // Puts the tapped view in a SparseArray keyed by its index so the viewer opens from it,
        // and turns the URL strings into Uris.
        adapter.clickImage = { imageView, i, uriList ->
            val sp = object : SparseArray<ImageView>() {}
            sp.put(i, imageView)
            val listUrl = uriList.map { Uri.parse(it) }
            iwHelper!!.show(imageView, sp, listUrl)
        }
        adapter.setEmptyView(R.layout.layout_rv_default, findViewById<RecyclerView>(R.id.rvAmc))
    }

    private fun initData() {
        requestMap["page"] = page.toString()
        requestDialog.show()
        launch({
            val list = modelLoader.memberEvaluateIndex(requestMap)
            // Page 1 means a first load or a refresh, so old rows are dropped even if the new list
            // is null.
            if (page == 1) {
                dataList.clear()
            }
            list?.let {
                dataList.addAll(it)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // Both finish calls run whichever gesture started the load.
            findViewById<SmartRefreshLayout>(R.id.srlAmc).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.srlAmc).finishRefresh()
            page++
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            findViewById<SmartRefreshLayout>(R.id.srlAmc).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.srlAmc).finishRefresh()
        })
    }

    private fun initSrl() {
        findViewById<SmartRefreshLayout>(R.id.srlAmc).setOnRefreshListener {
            // Refresh restarts paging at 1, while load-more keeps the current page.
            page = 1
            initData()
        }
        findViewById<SmartRefreshLayout>(R.id.srlAmc).setOnLoadMoreListener {
            initData()
        }
    }

    override fun onBackPressed() {
        // The image viewer gets the back press first, and the activity handles it only when the
        // viewer does not.
        if (!iwHelper?.handleBackPressed()!!) {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_comment
    }
}
