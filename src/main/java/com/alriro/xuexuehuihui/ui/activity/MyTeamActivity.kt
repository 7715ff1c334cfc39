/*
 * Shows a paged list of team members loaded through modelLoader.agentTeam, filtered by a date
 * picked in ChooseTimeActivity and a grade picked from a dialog. Every filter lives in requestMap,
 * and each filter change resets page to 1 and calls net. On page 1, net replaces the list; on
 * later pages it appends. Pull-to-refresh resets the page, while load-more reuses the page number
 * that net advanced after its last success.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentTeamBean
import com.alriro.xuexuehuihui.ui.adapter.AgentTeamAdapter
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_my_team.*

/**
 * @Description   我的团队
 */
class MyTeamActivity:BaseActivity() {
    override fun initView() {
        tvTitleBar.text = "我的团队"

        viewClick()

        initRv()

        initSrl()

        net()

        tvAmtChooseTime.text = "时间筛选"
    }

    private fun viewClick(){
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }

        tvAmtChooseTime.setOnClickListener {
            val intent = Intent(mContext, ChooseTimeActivity::class.java)
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1)
        }

        tvAmtChooseLevel.setOnClickListener {
            // The dialog stays null until a memberGrade call succeeds, so a failed fetch is
            // retried on the next tap; after that the built dialog is reused.
            if (chooseGradeDialog == null) {
                requestDialog.show()
                launch({
                    val dataBeans = modelLoader.memberGrade()
                    requestDialog.dismiss()
                    dataBeans?.run {
                        var grades = ArrayList<String>(size)
                        dataBeans.forEach {
                            grades.add(it.level_name)
                        }
                        // Inserting "全部" at index 0 shifts every grade by one, so picking item 2
                        // maps back to dataBeans[1].
                        grades.add(0,"全部")
                        chooseGradeDialog = MaterialDialog.Builder(mContext)
                            .items(grades)
                            .itemsCallback { dialog, view, which, text ->
                                tvAmtChooseLevel.text = text
                                // An empty grade value is sent when "全部" is chosen.
                                requestMap["grade"] = if(which == 0) "" else dataBeans[which-1].level.toString()
                                page = 1
                                net()
                            }.build()
                        chooseGradeDialog!!.show()
                    }
                }, {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            }else{
                chooseGradeDialog!!.show()
            }
        }
    }

    private var chooseGradeDialog: MaterialDialog? = null

    // Number of the next page to request; it starts at 1.
    private var page = 1

    // The whole map, with filters and page, is sent on every net call.
    val requestMap = mutableMapOf<String, String>()

    private val dataList: ArrayList<AgentTeamBean> = arrayListOf()

    private val adapter = AgentTeamAdapter(R.layout.item_my_team, dataList)

    private fun initRv(){
        rvAmt.layoutManager = LinearLayoutManager(mContext)
        rvAmt.adapter = adapter
        adapter.setEmptyView(R.layout.layout_rv_default, rvAmt)
    }

    private fun initSrl(){
        srlAmt.setOnRefreshListener {
            page = 1
            net()
        }
        srlAmt.setOnLoadMoreListener {
            net()
        }
    }

    fun net() {
        requestMap["page"] = page.toString()
        requestDialog.show()
        launch(
            {
                val datas = modelLoader.agentTeam(requestMap)
                // Clearing only for page 1 lets a refresh or filter change replace the list while
                // load-more appends.
                if (page == 1) dataList.clear()
                datas?.run { dataList.addAll(datas) }
                adapter.notifyDataSetChanged()
                // The page advances only on success, so a failed load-more asks for the same page
                // again.
                page++
                srlAmt.finishLoadMore()
                // Both spinners are stopped because net serves refresh and load-more alike.
                srlAmt.finishRefresh()
                requestDialog.dismiss()
                // The count is the number of rows loaded so far.
                tvCount.text = "总人数（${dataList.size}）"
            }, {
                srlAmt.finishLoadMore()
                srlAmt.finishRefresh()
                requestDialog.dismiss()
            }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the date chooser are handled here.
        if(requestCode == 1 && resultCode == ChooseTimeActivity.CHOOSE_TIME_RESULT_CODE){
            var result = data?.getStringExtra("date")
            tvAmtChooseTime.text = result
            page = 1
            // The date stays in requestMap, so later load-more requests keep the same filter.
            requestMap["date"] = result!!
            net()
        }
    }

    override fun getLayoutId() = R.layout.activity_my_team

}
