/*
 * Shows a store's reviews as a paged list under a row of filter chips whose labels carry the
 * review counts from each response. Filter taps and pull-to-refresh reset the page to 1 and
 * refetch, while load-more fetches the next page; all of them share requestMap, which holds the
 * store id, the current filter keys and the page number. Each successful response rebuilds the
 * chips, updates the total and percentage texts, and either replaces or extends dataList. Tapping
 * a row's child view sends a like, and tapping an image opens a full-screen viewer.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.net.Uri
import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.Comments
import com.alriro.xuexuehuihui.ui.adapter.EvaluationAdapter
import com.alriro.xuexuehuihui.ui.adapter.EvaluationFilterAdapter
import com.alriro.xuexuehuihui.util.GlideSimpleLoader

/**
 * storeId is not kept as a field; it only seeds requestMap.
 */
class EvaluationFragment(storeId: Int) : BaseFragment() {

    // 评价筛选
    private val filterList: MutableList<String> = mutableListOf()
    private val filterAdapter = EvaluationFilterAdapter(R.layout.item_ecaluation_filter, filterList)

    // 评价
    val dataList: MutableList<Comments> = mutableListOf()
    val adapter =
        EvaluationAdapter(R.layout.item_evaluation, dataList)
    private var page = 1
    /**
     * store_id never changes, while the type, image and page keys are added and removed by the
     * filter handler and requestData.
     */
    private val requestMap: MutableMap<String, String> = mutableMapOf("store_id" to "$storeId")

    /**
     * Every view lookup here goes through view with a safe call, so these setups do nothing if the
     * fragment's view does not exist yet.
     */
    override fun initView() {
        initRvFilter()
        initRvEvaluation()
        initSrl()
    }

    /**
     * The first fetch is made here rather than in initView, with page still at its initial 1.
     */
    override fun lazyLoad() {
        requestData()
    }

    /**
     * True once a like has succeeded here; a repeat like is refused by the row's own goods flag.
     */
    var isZan = false

    private fun initRvFilter() {
        val manager = ChipsLayoutManager.newBuilder(activity)
            .setScrollingEnabled(false)
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .setRowStrategy(ChipsLayoutManager.STRATEGY_FILL_VIEW)
            .withLastRow(true)
            .build()
        view?.findViewById<RecyclerView>(R.id.rvFeFliter)?.layoutManager = manager
        val decoration = SpacingItemDecoration(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(10f))
        view?.findViewById<RecyclerView>(R.id.rvFeFliter)?.addItemDecoration(decoration)
        view?.findViewById<RecyclerView>(R.id.rvFeFliter)?.adapter = filterAdapter
        filterAdapter.setOnItemClickListener { adapter, view, i ->
            filterAdapter.selectPosition = i
            // Positions 1 to 3 send type 1 to 3, matching the good, normal and bad chips built in
            // requestData. Any higher position (the image chip at 4) sends image=1 and drops type,
            // so the two filters never combine. For example, tapping 2 leaves store_id, page and
            // type=2.
            when (i) {
                0 -> {
                    requestMap.remove("type")
                    requestMap.remove("image")
                }
                1 -> {
                    requestMap["type"] = "1"
                    requestMap.remove("image")
                }
                2 -> {
                    requestMap["type"] = "2"
                    requestMap.remove("image")
                }
                3 -> {
                    requestMap["type"] = "3"
                    requestMap.remove("image")
                }
                else -> {
                    requestMap["image"] = "1"
                    requestMap.remove("type")
                }
            }
            // Redraws the chips so the selection highlight moves. The page reset makes the
            // response replace the list instead of appending to it.
            filterAdapter.notifyDataSetChanged()
            page = 1
            requestData()
        }
    }

    private fun initRvEvaluation() {
        view?.findViewById<RecyclerView>(R.id.rvFeEvaluation)?.layoutManager =
            LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rvFeEvaluation)?.addItemDecoration(
            SpacingItemDecoration(
                0,
                ConvertUtils.dp2px(15f)
            )
        )
        view?.findViewById<RecyclerView>(R.id.rvFeEvaluation)?.adapter = adapter
        // clickImage below dereferences this helper, so it is created before that callback is set.
        iwHelper = ImageWatcherHelper.with(activity,
            GlideSimpleLoader() // 自行实现 ImageWatcher.Loader
        )
        adapter.setOnItemChildClickListener { _, _, i ->
            if (dataList[i].isGoods == 1) {
                ToastUtils.showShort("请不要重复点赞哦！")
                return@setOnItemChildClickListener
            }
            // The row's gevalId identifies what is liked; the other two values are fixed.
            val map: MutableMap<String, String> = mutableMapOf(
                "object_id" to "${dataList[i].gevalId}",
                "object_type" to "p_goods",
                "eval_type" to "0"
            )
            launch({
                modelLoader.memberEvaluateGood(map)
                // The liked row is marked only after the request returns without error, so a
                // second tap on it is refused while the other rows can still be liked.
                isZan = true
                dataList[i].isGoods = 1
                // A null goodNum stays null because of the safe call; 7 becomes 8.
                dataList[i].goodNum = dataList[i].goodNum?.plus(1)
                adapter.notifyItemChanged(i)
                ToastUtils.showShort("点赞成功！")
            }, {})
        }
        // Only the tapped ImageView is registered, at clickIndex. Every url is passed as a Uri so
        // the viewer can page through the whole set.
        adapter.clickImage = { iv, clickIndex, urls ->
            val indexOriginImage: SparseArray<ImageView> =
                object : SparseArray<ImageView>() {
            }
            indexOriginImage.put(clickIndex, iv)
            iwHelper!!.show(
                iv,
                indexOriginImage,
                urls.map { item -> Uri.parse(item) }
            )
        }
    }

    private fun requestData() {
        // Writes the current counter into the map on every call, so it is sent along with
        // whichever filter keys are present.
        requestMap["page"] = "$page"
        requestDialog.show()
        launch({
            val res = modelLoader.storeCommentsList(requestMap)
            if (res != null) {
                // The chips are rebuilt from every response, in the order the click handler's
                // positions 0 to 4 expect.
                filterList.clear()
                // Only page 1 replaces the list. For example, a refresh sends page 1 and clears
                // the list, the counter becomes 2, and the next load-more appends page 2.
                if (page == 1) dataList.clear()
                filterList.add("全部${res.storeEvaluateInfo?.all}")
                filterList.add("好评${res.storeEvaluateInfo?.good}")
                filterList.add("中评${res.storeEvaluateInfo?.normal}")
                filterList.add("差评${res.storeEvaluateInfo?.bad}")
                filterList.add("晒图${res.storeEvaluateInfo?.gevalImage}")
                filterAdapter.notifyDataSetChanged()
                view?.findViewById<TextView>(R.id.tvFeAll)?.text = "评价${res.storeEvaluateInfo?.all}"
                view?.findViewById<TextView>(R.id.tvFePercent)?.text =
                    "${res.storeEvaluateInfo?.storePercent}%"
                res.commentsList?.apply { dataList.addAll(this) }
                adapter.notifyDataSetChanged()
            }
            requestDialog.dismiss()
            // The counter advances after each call that returns without error, so the next
            // load-more asks for the following page.
            page++
            view?.findViewById<SmartRefreshLayout>(R.id.srlFe)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.srlFe)?.finishLoadMore()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            view?.findViewById<SmartRefreshLayout>(R.id.srlFe)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.srlFe)?.finishLoadMore()
        })
    }

    private fun initSrl() {
        view?.findViewById<SmartRefreshLayout>(R.id.srlFe)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // A refresh restarts from the first page, while load-more below keeps the
                    // current counter.
                    page = 1
                    requestData()
                }
            })
        view?.findViewById<SmartRefreshLayout>(R.id.srlFe)
            ?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    requestData()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_evaluation
    }

    /**
     * This is null until initRvEvaluation assigns it.
     */
    var iwHelper: ImageWatcherHelper? = null
}
