/*
 * Shows a paged two-column grid of study items for one scId, lets the user filter it by grade and
 * publish time, and opens a detail screen on tap. Every request goes through requestList, which
 * sends the shared requestMap. Refresh, load-more and each filter change only edit page and
 * requestMap before calling it. Page 1 replaces the list and later pages append to it. initView
 * fills page and sc_id into the map before any request is made.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.StudyClassBean
import com.alriro.xuexuehuihui.bean.StudyIndexBean
import com.alriro.xuexuehuihui.ui.activity.StudyVideoDetailActivity
import com.alriro.xuexuehuihui.ui.adapter.StudyIndexAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import com.alriro.xuexuehuihui.widget.ChooseTimeDialog
import kotlinx.android.synthetic.main.fragment_student_train.*

import java.io.Serializable

/**
 * The grade dialog lists gradeList in its given order after one leading entry, so dialog index i
 * maps to gradeList[i - 1].
 */
class StudentTrainFragment(private val scId: Int, val gradeList: List<StudyClassBean.MemberGrade>) : BaseFragment() {
    
    /**
     * The adapter is built on this same list instance, so changes made here in place show up after
     * notifyDataSetChanged.
     */
    private val dataList = mutableListOf<StudyIndexBean>()
    private val dataAdapter by lazy {
        StudyIndexAdapter(R.layout.item_student_train, dataList)
    }
    
    private var page = 1
    /**
     * Holds the current query. Filter keys stay set across refreshes and page changes, so paging
     * keeps the chosen grade and time.
     */
    private var requestMap: MutableMap<String, String> = mutableMapOf()

    override fun getLayoutId() = R.layout.fragment_student_train

    override fun initView() {
        requestMap["page"] = page.toString()
        requestMap["sc_id"] = scId.toString()

        initSrl()
        initRv()
        viewClick()
    }

    override fun lazyLoad() {
        requestList()
    }
    
    /**
     * 设置RecyclerView
     */
    private fun initRv() {
        rvFst.run {
            layoutManager = GridLayoutManager(activity, 2)
            addItemDecoration(DividerGridItemDecoration(2, ConvertUtils.dp2px(15F), true))
            adapter = dataAdapter.apply {
                setEmptyView(R.layout.layout_rv_default, rvFst)
                // Position i indexes dataList directly because the adapter wraps that list. The
                // tapped bean is passed whole under the extra "data".
                setOnItemClickListener { _, _, i ->
                    Intent(activity, StudyVideoDetailActivity::class.java).run {
                        putExtra("data", dataList[i] as Serializable)
                        startActivity(this)
                    }
                }
            }
        }
    }
    
    /**
     * 设置SmartRefreshLayout
     */
    private fun initSrl() {
        srlFst.run {
            setOnRefreshListener {
                // Resetting to 1 makes the success path clear the list before adding, so a refresh
                // replaces rather than appends.
                page = 1

                requestMap["page"] = page.toString()
                requestList()
            }

            setOnLoadMoreListener {
                // On failure the page number goes back, so the next load-more asks for the page
                // that failed.
                page += 1

                requestMap["page"] = page.toString()
                requestList()
            }
        }
    }
    
    /**
     * 请求列表
     */
    fun requestList() {
        requestDialog.show()
        launch(
            {
                val result = modelLoader.studyIndex(requestMap)
                // For example, a page 1 result of 10 items leaves exactly 10 items, while a page 3
                // result is added after the existing ones.
                if (page == 1) {
                    dataList.clear()
                }
                // A null result adds nothing. On page 1 the list stays empty, so the empty view
                // set in initRv shows.
                result?.let {
                    dataList.addAll(it)
                }
                dataAdapter.notifyDataSetChanged()

                requestDialog.dismiss()
                // Both indicators are finished whichever gesture started the request, so neither
                // spinner is left running.
                srlFst.finishLoadMore()
                srlFst.finishRefresh()
            }, 
            {
                ToastUtils.showShort(it.msg)
                // A failed load-more is asked for again by the next one.
                if (page > 1) page--

                requestDialog.dismiss()
                srlFst.finishLoadMore()
                srlFst.finishRefresh()
            }
        )
    }
    
    /**
     * 设置点击事件
     */
    private fun viewClick() {
        flFstBtnGrade.setOnClickListener {
            MaterialDialog.Builder(activity!!)
                .items(gradeList.map {
                    it.levelName
                }.toMutableList().apply {
                    add(0, "全部")
                })
                .itemsCallback { _, _, i, sequence ->
                    tvFstGrade.text = sequence
                    // index 0 is the "all" entry prepended above
                    requestMap["grade"] = if (i == 0) "" else gradeList[i - 1].level.toString()

                    // A new grade filter restarts paging, so the old results are cleared instead
                    // of mixed with the filtered ones.
                    page = 1
                    requestMap["page"] = page.toString()
                    requestList()
                }
                .show()
        }
        
        flFstBtnTime.setOnClickListener {
            ChooseTimeDialog(activity!!, R.style.Dialog) {
                tvFstTime.text = it
                // The text returned by the dialog is sent unchanged as the publish_time filter.
                requestMap["publish_time"] = it
                
                page = 1
                requestMap["page"] = page.toString()
                requestList()
            }.show()
        }
    }
}
