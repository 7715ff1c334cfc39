/*
 * Shows the member's bound bank cards in a list, reloads them from the server each time the screen
 * becomes visible, and lets the user unbind a card after a confirmation dialog or open the
 * add-card screen. The activity and the adapter share dataList, so net() refills it and then
 * notifies the adapter, while an unbind removes the row through the adapter once the server call
 * returns. A loading dialog covers each request and is dismissed on both success and failure, and
 * a failure shows its message as a toast.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.BankInfoBeanX
import com.alriro.xuexuehuihui.ui.adapter.BankListAdapter
import kotlinx.android.synthetic.main.activity_my_bank_card.*

class MyBankCardActivity : BaseActivity() {
    val dataList  = mutableListOf<BankInfoBeanX>()
    override fun getLayoutId(): Int = R.layout.activity_my_bank_card
    // The adapter is built on dataList itself, so the in-place clear and addAll in net() change
    // what it shows once notifyDataSetChanged runs.
    private val adapter=BankListAdapter(R.layout.item_my_bank_card,dataList)
    override fun initView() {
        tvTitleBar.text="我的银行卡"
        viewClick()
        initRv()
    }

    override fun onStart() {
        // Loading here rather than in initView fetches the list again whenever the user comes
        // back, for example after adding a card on AddBankCardActivity.
        super.onStart()
        net()
    }

    private fun net() {
        requestDialog.show()
        launch({
            val list=modelLoader.memberBankIndex()
            // Clearing first keeps repeated loads from stacking duplicates, and a null result
            // leaves the list empty so the empty view shows.
            dataList.clear()
            if (list!=null){
                dataList.addAll(list)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
        },{
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }

    private fun initRv() {
        rvAmbc.layoutManager=LinearLayoutManager(mContext)
        rvAmbc.addItemDecoration(SpacingItemDecoration(ConvertUtils.dp2px(10f),ConvertUtils.dp2px(10f)))
        rvAmbc.adapter=adapter
        adapter.setEmptyView(R.layout.layout_rv_default,rvAmbc)
        adapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                // Captures the tapped row's bank_id as a string now, so the confirm callback sends
                // the id of the card the user chose.
                var map=mutableMapOf("bank_id" to dataList[i].bank_id.toString())
                MaterialDialog.Builder(mContext)
                    .title("解绑银行卡")
                    .content("您确定要解除该银行卡的绑定吗？")
                    .positiveText("确定")
                    .onPositive(object :MaterialDialog.SingleButtonCallback{
                        override fun onClick(
                            dialog: MaterialDialog,
                            which: DialogAction
                        ) {
                           dialog.dismiss()
                            requestDialog.show()
                            launch({
                                modelLoader.memberBankDrop(map)
                                // Row i is removed only when memberBankDrop returns without
                                // reaching the failure lambda.
                                adapter.remove(i)
                                requestDialog.dismiss()
                            },{
                                ToastUtils.showShort(it.msg)
                                requestDialog.dismiss()
                            })
                        }

                    })
                    .negativeText("取消")
                    .show()

            }

        })
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
        flAmbcAddCard.setOnClickListener {
            startActivity(Intent(mContext,AddBankCardActivity::class.java))
        }

    }
}
