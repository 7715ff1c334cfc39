/*
 * Shows a two-pane category browser: a vertical list of top-level categories on the left and a
 * three-column grid of the selected category's subcategories on the right. initView sets up both
 * lists before net() loads data. Each adapter is built on the same list object the activity owns,
 * so the code changes leftList and rightList in place and then calls notifyDataSetChanged. After
 * loading, the grid shows the first category's children. Tapping a grid cell opens
 * CommodityActivity for that subcategory.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Class2
import com.alriro.xuexuehuihui.bean.GoodsClassifyBean
import com.alriro.xuexuehuihui.ui.adapter.ClassifyLeftAdapter
import com.alriro.xuexuehuihui.ui.adapter.ClassifyRightAdapter
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import kotlinx.android.synthetic.main.activity_goods_classify.*

class GoodsClassifyActivity : BaseActivity() {

    // The adapters keep these exact list instances, so the lists must be mutated and never
    // reassigned, or the screens stop updating.
    private val leftList = mutableListOf<GoodsClassifyBean>()
    private val leftAdapter = ClassifyLeftAdapter(R.layout.item_classify_left, leftList)

    private val rightList = mutableListOf<Class2>()
    private val rightAdapter = ClassifyRightAdapter(R.layout.item_classify_right, rightList)

    override fun getLayoutId(): Int = R.layout.activity_goods_classify

    override fun initView() {
        tvTitleBar.text = "分类"
        ivTitleBarBtnBack.setOnClickListener { finish() }

        initRvLeft()
        initRvRight()
        net()
    }

    private fun initRvLeft() {
        rvClassify.layoutManager = LinearLayoutManager(mContext)
        rvClassify.adapter = leftAdapter
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.selectPosition = position
            // The grid is cleared first so it holds only the tapped category's children; a null
            // class2 leaves it empty.
            rightList.clear()
            leftList[position].class2?.let {
                rightList.addAll(it)
            }
            rightAdapter.notifyDataSetChanged()
            // Both adapters refresh: the grid has new data and the left list has a new selection.
            leftAdapter.notifyDataSetChanged()
        }
    }

    private fun initRvRight() {
        rvRight.layoutManager = GridLayoutManager(mContext, 3)
        rvRight.adapter = rightAdapter
        // The first argument matches the span count of 3 set above.
        rvRight.addItemDecoration(DividerGridItemDecoration(3, ConvertUtils.dp2px(10f), true))
        rightAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(mContext, CommodityActivity::class.java).apply {
                // gcId is passed as a String under the "cateId" key.
                putExtra("cateId", rightList[position].gcId.toString())
            })
        }
    }

    private fun net() {
        requestDialog.show()
        val map = mutableMapOf("store_type" to "1")
        launch({
            // Results are appended, not swapped in. A null result leaves both lists empty, but the
            // adapters are still refreshed and the dialog is closed.
            modelLoader.gooldsClassify(map)?.let { list ->
                leftList.addAll(list)
                list.firstOrNull()?.class2?.let {
                    rightList.addAll(it)
                }
            }
            leftAdapter.notifyDataSetChanged()
            rightAdapter.notifyDataSetChanged()
            requestDialog.dismiss()
        }, {
            // On failure the lists stay as they were, and the error's msg is shown in a toast.
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

}
