/*
 * Shows past cases in a paged two-column grid, loaded by modelLoader.passCaseIndex with the
 * filters kept in requestMap. The category dialog, the area picker, pull-to-refresh and load-more
 * each set page, copy it into requestMap and call requestList. requestList replaces dataList on
 * page 1 and appends on later pages, then refreshes the adapter. The area list comes from the
 * preferences cache at startup, or is fetched and cached on the first area tap. Tapping a card
 * opens PassCaseDetailActivity with the case id, title and picture.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.bean.PassCaseBean
import com.alriro.xuexuehuihui.ui.adapter.PassCaseAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import kotlinx.android.synthetic.main.activity_pass_case.*

class PassCaseActivity : BaseActivity() {
    // The adapter is built over this list, so changes to it reach the screen only after
    // notifyDataSetChanged in requestList.
    private val dataList = ArrayList<PassCaseBean>()
    private val adapter by lazy {
        PassCaseAdapter(R.layout.item_pass_case, dataList)
    }
    // Holds category_id, region_id and page across requests, so a new category keeps the chosen
    // area and the reverse. The first request from initView sends it empty.
    val requestMap = mutableMapOf<String, String>()
    val areaList = ArrayList<LoginAreaBean>()
    // Mirrors requestMap["page"]; a value of 1 tells requestList to replace the list instead of
    // appending.
    private var page = 1
    override fun getLayoutId(): Int = R.layout.activity_pass_case

    override fun initView() {
        tvTitleBar.text = "往期案例"
        initRv()
        viewClick()
        initSrl()
        requestList()
        getAddresList()

    }

    private fun initRv() {
        rvApc.layoutManager = GridLayoutManager(mContext, 2)
        rvApc.addItemDecoration(
            DividerGridItemDecoration(
                2,
                ConvertUtils.dp2px(15f),
                true
            )
        )
        rvApc.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, PassCaseDetailActivity::class.java)
            intent.putExtra("caseId", dataList[position].caseId)
            intent.putExtra("title", dataList[position].caseTitle)
            intent.putExtra("img", dataList[position].casePic)

            startActivity(intent)
        }
        adapter.setEmptyView(R.layout.layout_rv_default, rvApc)
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        flPassCaseClassify.setOnClickListener {
            MaterialDialog.Builder(mContext)
                .items(mutableListOf("全部", "冬夏令营", "公开课程", "学习培训"))
                .itemsCallback { dialog, itemView, position, text ->
                    if (position == 0) {
                        // The first entry clears the category filter; the others send their index,
                        // e.g. the third entry sends "2".
                        requestMap["category_id"] = ""
                    } else {
                        requestMap["category_id"] = position.toString()
                    }
                    // Any filter change starts again from page 1, so the old results are dropped.
                    page = 1
                    requestMap["page"] = page.toString()
                    requestList()

                }
                .show()
        }
        flPassCaseBtnArea.setOnClickListener {
            // The network is used only when neither the cache nor an earlier tap has filled
            // areaList; the JSON saved here is what getAddresList reads on a later launch.
            if (areaList.size == 0) {
                requestDialog.show()
                launch({
                    areaList.addAll(modelLoader.loginAreaList()!!)
                    SPUtils.getInstance()
                        .putValue("ADDRESS_LIST", Gson().toJson(areaList))
                    buildAreaDialog()
                    requestDialog.dismiss()
                }, {
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            } else {
                buildAreaDialog()
            }
        }
    }

    fun buildAreaDialog() {
        val areaPickerView =
            NewAreaPickerView(mContext, R.style.Dialog, areaList, 1, 1)
        areaPickerView.setOnAddresResutlCallBack { code, str ->
            tvPassCaseArea.text = str
            // The picker's code becomes the area filter, and the chosen text is shown in the area
            // label.
            requestMap["region_id"] = code
            page = 1
            requestMap["page"] = page.toString()
            requestList()

        }.show()

    }

    private fun initSrl() {
        srlPassCase.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }
        srlPassCase.setOnLoadMoreListener {
            // page is advanced before the request; the error branch of requestList moves it back.
            page++
            requestMap["page"] = page.toString()
            requestList()
        }
    }

    fun requestList() {
        requestDialog.show()
        launch({
            val list = modelLoader.passCaseIndex(requestMap)
            // For example, load-more on page 3 appends the third batch, while a refresh clears the
            // list first. A null list leaves dataList unchanged except for that clear.
            if (page == 1) {
                dataList.clear()
            }
            if (list != null) {
                dataList.addAll(list)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // Both the load-more and the refresh indicators are finished, whichever gesture
            // started the request.
            srlPassCase.finishLoadMore()
            srlPassCase.finishRefresh()
        }, {
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--

            requestDialog.dismiss()
            srlPassCase.finishLoadMore()
            srlPassCase.finishRefresh()
        })
    }

    // Restores the area list cached from an earlier load
    private fun getAddresList() {
        // The empty default means nothing is cached, and areaList stays empty until the first area
        // tap.
        val addressStr = SPUtils.getInstance().getValue("ADDRESS_LIST", "")
        if (addressStr.isNotEmpty()) {
            val list =
                Gson().fromJson<MutableList<LoginAreaBean>>(
                    addressStr,
                    object : TypeToken<MutableList<LoginAreaBean>>() {}.type
                )
            areaList.addAll(list)
        }
    }
}
