/*
 * Lists one store's star teachers in a two-column grid from a single request, with refresh and
 * load-more turned off. lazyLoad sends only the store id, appends the returned newTeacherList to
 * dataList, and the adapter renders it. Tapping an item sends the whole teacher object to the info
 * screen.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.NewTeacher
import com.alriro.xuexuehuihui.ui.activity.StarTeacherInfoActivity
import com.alriro.xuexuehuihui.ui.adapter.StarTeacherAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import kotlinx.android.synthetic.main.fragment_recyclerview.*

class StoreStarTeacherFragment(val storeId:Int) : BaseFragment() {
    private val dataList = mutableListOf<NewTeacher>()
    // Created when the fragment is constructed, over dataList, so adding to dataList and notifying
    // is enough to update the grid.
    private val adapter = StarTeacherAdapter(R.layout.item_star_teacher,dataList)
    override fun getLayoutId() = R.layout.fragment_recyclerview

    override fun initView() {
        initRv()
        // The list comes from one request, so neither gesture has anything to load.
        srlFr.setEnableRefresh(false)
        srlFr.setEnableLoadMore(false)
    }

    override fun lazyLoad() {
        val map = mutableMapOf<String,String>("store_id" to storeId.toString())
        requestDialog.show()
        launch({
            val bean = modelLoader.tearchList(map)
           // Appends rather than replaces; dataList starts empty, so the first load fills it.
           dataList.addAll(bean?.newTeacherList!!)
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
        },{
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })

    }

    private fun initRv() {
        rvFR.layoutManager = GridLayoutManager(activity,2)
        rvFR.addItemDecoration(DividerGridItemDecoration(2,ConvertUtils.dp2px(15F),true))
        rvFR.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, StarTeacherInfoActivity::class.java)
            // Passes the whole NewTeacher as an extra, so that type must be Serializable or
            // Parcelable for this putExtra call to compile.
            intent.putExtra("data",dataList[position])
            startActivity(intent)
        }
    }

}
