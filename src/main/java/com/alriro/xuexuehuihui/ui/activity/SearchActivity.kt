/*
 * Runs a search screen with a saved query history and three tabs of results. Past queries are
 * stored as one JSON string array under a preferences key. They are loaded once into chips, and
 * tapping a chip or pressing search hides the history panel. The query is then sent to each of the
 * three result fragments. A typed search adds the new query and rewrites the whole stored array.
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
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.ui.fragment.SearchMerchandiseFragment
import com.alriro.xuexuehuihui.ui.fragment.SearchServiceFragment
import com.alriro.xuexuehuihui.ui.fragment.SearchStoreFragment
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索页面
 */
class SearchActivity : BaseActivity() {

    // The adapter shares this same list, so clearing it and then notifying the adapter empties the
    // chips.
    private val historyList = mutableListOf<String>()
    private val historyAdapter by lazy { FlowAdapter(R.layout.item_search_flowlayout, historyList) }

    // Click handlers cast by index, so positions 0, 1 and 2 must stay the service, merchandise and
    // store fragments, in that order.
    internal var fragmentList: MutableList<Fragment> = ArrayList<Fragment>()

    override fun initView() {
        initFlowRv()
        initTabLayout()
        viewClick()
    }

    private fun initTabLayout() {
        // Titles pair with fragmentList by position, so both lists must keep the same order.
        val titleList = mutableListOf("服务", "商品", "店铺")
        fragmentList.addAll(
            mutableListOf<BaseFragment>(
                SearchServiceFragment(0),
                SearchMerchandiseFragment(1),
                SearchStoreFragment(9, 0)
            )
        )

        searchViewPager.adapter =
            (object : FragmentPagerAdapter(supportFragmentManager) {

                override fun getItem(position: Int): Fragment {
                    return fragmentList[position]
                }

                override fun getCount(): Int {
                    return fragmentList.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titleList[position]
                }
            })

        // Keeping all pages alive stops the pager from destroying pages that are not next to the
        // current one.
        searchViewPager.offscreenPageLimit = fragmentList.size

        searchTabLayout.setupWithViewPager(searchViewPager)

    }

    override fun getLayoutId() = R.layout.activity_search

    private fun initFlowRv() {
        // The empty default means nothing has been saved yet, so parsing is skipped.
        val localData = SPUtils.getInstance().getValue("HISTORY_SEARCH", "")
        if (localData.isNotEmpty()) {
            // TypeToken carries the List<String> element type through to Gson, which a plain class
            // literal would lose.
            val listData = Gson().fromJson<List<String>>(localData,
                object : TypeToken<List<String>>() {}.type)
            historyList.addAll(listData)
        }
        // Chips flow left to right and wrap onto new rows. Scrolling is off, so the list's size
        // follows its content.
        val layoutManager = ChipsLayoutManager.newBuilder(mContext)
            .setScrollingEnabled(false)
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
            .withLastRow(true)
            .build()

        rvSearchFlowlayout.layoutManager = layoutManager
        // Adds 10dp of spacing, converted to pixels, both between chips and between rows.
        val itemDecoration = SpacingItemDecoration(ConvertUtils.dp2px(10F), ConvertUtils.dp2px(10F))
        rvSearchFlowlayout.addItemDecoration(itemDecoration)
        rvSearchFlowlayout.adapter = historyAdapter
        // A tapped chip re-runs its query in all three tabs without being appended to the history
        // again.
        historyAdapter.setOnItemClickListener { _, _, position ->
            if (llSearchOld.visibility == View.VISIBLE) {
                llSearchOld.visibility = View.GONE
            }
            (fragmentList[0] as SearchServiceFragment).searchRequest(historyList[position])
            (fragmentList[1] as SearchMerchandiseFragment).searchRequest(historyList[position])
            (fragmentList[2] as SearchStoreFragment).searchRequest(historyList[position])
        }
    }

    private fun viewClick() {

        ivSearchDeleteHistory.setOnClickListener {
            // Clears both the stored key and the in-memory list, so the history stays empty after
            // a restart.
            SPUtils.getInstance().remove("HISTORY_SEARCH")
            historyList.clear()
            historyAdapter.notifyDataSetChanged()
        }

        ivSearchBtnBack.setOnClickListener {
            finish()
        }

        tvSearchBtnSearch.setOnClickListener {
            val searchContent = etSearchContent.text.toString().trim()

            // Trimming first makes whitespace-only input empty, so it is ignored.
            if (searchContent.isEmpty()) {
                return@setOnClickListener
            }
            if (llSearchOld.visibility == View.VISIBLE) {
                llSearchOld.visibility = View.GONE
            }

            // Repeated queries are appended, not merged. For example, ["a","b"] after searching
            // "a" is saved as ["a","b","a"].
            historyList.add(searchContent)
            val historyJson = Gson().toJson(historyList)
            SPUtils.getInstance().putValue("HISTORY_SEARCH", historyJson)

            (fragmentList[0] as SearchServiceFragment).searchRequest(searchContent)
            (fragmentList[1] as SearchMerchandiseFragment).searchRequest(searchContent)
            (fragmentList[2] as SearchStoreFragment).searchRequest(searchContent)
        }
    }

    private class FlowAdapter(layoutResId: Int, data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        /**
         * When the holder is null, the safe call skips binding.
         */
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(R.id.tvIsfFlowlayout, item)
        }
    }
}
