/*
 * Runs a search screen that keeps a stored list of past queries and sends new or chosen queries to
 * a single results page. initView first builds the history chips from JSON saved under
 * HISTORY_SEARCH, then sets up a one-tab pager holding a SearchMerchandiseFragment, then wires the
 * buttons. A chip tap and the search button both hide llSearch2Old and call searchRequest on
 * fragmentList[0], so the pager must exist before either listener fires. historyList is shared by
 * the adapter, the JSON store and the delete button.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.ui.fragment.SearchMerchandiseFragment
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_search2.*

class Search2Activity : BaseActivity() {
    // The chip adapter shows this same list, so changes here appear once the adapter is notified.
    private val historyList = mutableListOf<String>()
    // Lazy, so it is built on first use in initFlowRv, after historyList has been filled from
    // storage.
    private val historyAdapter: FlowAdapter by lazy { FlowAdapter(R.layout.item_search_flowlayout, historyList) }

    private class FlowAdapter(layoutResId: Int, data: MutableList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(R.id.tvIsfFlowlayout, item)
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.activity_search2
    }

    override fun initView() {
        initFlowRv()
        initTabLayout()
        viewClick()
    }

    private fun initFlowRv() {
        //历史老数据
        val json = SPUtils.getInstance().getValue("HISTORY_SEARCH", "")
        // An empty string is the default when nothing is stored, so parsing is skipped on first
        // launch or after the history is deleted.
        if (json.isNotEmpty()) {
            val gson = Gson()
            val entityList = gson.fromJson<List<String>>(
                json,
                object : TypeToken<List<String>>() {}.type
            )
            historyList.addAll(entityList)
        }
        // Wraps chips left to right into rows, with scrolling off so the list grows with its
        // content.
        val layoutManager: ChipsLayoutManager = ChipsLayoutManager.newBuilder(mContext)
            .setScrollingEnabled(false)
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .setRowStrategy(ChipsLayoutManager.STRATEGY_FILL_VIEW)
            .withLastRow(true)
            .build()
        rvSearch2Flowlayout.layoutManager = layoutManager
        //设置RecyclerView 相同控件之间距离
        val itemDecoration = SpacingItemDecoration(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(10f))
        rvSearch2Flowlayout.addItemDecoration(itemDecoration)
        // Click positions index historyList directly, which matches the adapter's rows because
        // both use the same list.
        rvSearch2Flowlayout.adapter = historyAdapter
        //点击历史记录直接搜索
        historyAdapter.setOnItemClickListener { adapter, view, position ->
            if (llSearch2Old.visibility == View.VISIBLE) {
                llSearch2Old.visibility = View.GONE
            }
            (fragmentList[0] as SearchMerchandiseFragment).searchRequest(historyList[position])
        }
    }

    private fun initTabLayout() {
        //创建一个tab一个tabFragment集合
        val titleList = mutableListOf<String>("宝贝")
        // With only this page, fragmentList[0] in the search paths is always this fragment, and
        // titleList must keep the same length because getPageTitle indexes it by the same
        // position.
        fragmentList.addAll(mutableListOf(SearchMerchandiseFragment(1)))
//        协调PagerAdapter中的fragment和title的数据源同步
        val searchPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titleList[position]
            }
        }
        searchViewPager.adapter = searchPagerAdapter
        //tab 初始化
        searchViewPager.offscreenPageLimit = (fragmentList.size)
        tlAs2Tab.setupWithViewPager(searchViewPager)
    }

    // Filled only by initTabLayout; as a property it already exists before initView runs.
    private var fragmentList: MutableList<Fragment> = mutableListOf()

    private fun viewClick() {
        //点击删除历史记录
        ivSearchDeleteHistory.setOnClickListener {
            // Removes the key instead of saving an empty list, so the next load finds the empty
            // default.
            SPUtils.getInstance().remove("HISTORY_SEARCH")
            historyList.clear()
            historyAdapter.notifyDataSetChanged()
        }
        //点击返回按钮
        ivSearch2BtnBack.setOnClickListener {
            finish()
        }
        //点击搜索按钮
        tvSearch2BtnSearch.setOnClickListener {
            val searchContent = etSearchContent.text.toString()
            // Whitespace-only input is ignored, and "  book " is saved and searched as "book".
            val trim = searchContent.trim()
            if (trim.isEmpty()) return@setOnClickListener
            //关闭老的简单列表
            if (llSearch2Old.visibility == View.VISIBLE) {
                llSearch2Old.visibility = View.GONE
            }
            historyList.add(trim)
            // The whole list is rewritten each time: ["a","b"] plus "c" stores ["a","b","c"].
            val historyJson = Gson().toJson(historyList)
            SPUtils.getInstance().putValue("HISTORY_SEARCH", historyJson)
            (fragmentList[0] as SearchMerchandiseFragment).searchRequest(trim)
        }
    }
}
