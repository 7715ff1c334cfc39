/*
 * Shows the order-filling screen for the goods item passed in the intent extra "data", lets the
 * user switch points deduction on or off, and forwards the order to CreateOrderActivity. initView
 * fills in the goods fields and then loads the member's points asynchronously. Deduction starts on
 * only when the item supports points and the member has at least pointRate consumption points.
 * isUsePoint is shared by needMoney() and the create-order click, so needMoney() runs after every
 * change to keep the amount and labels in step.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.MemberPointsBean
import com.alriro.xuexuehuihui.util.GlideUtils
import kotlinx.android.synthetic.main.activity_student_train_edit_order.*

class StudentTrainEditOrderActivity : BaseActivity() {
    private var storeIdA: String = ""
    private var goodsData: Gc? = null
    // Payable amount from the last needMoney() call; it is sent as the "money" extra.
    private var needMoney = 0.0
    private var isUsePoint = 0// 1 积分抵扣 0 积分不抵扣
    private var pointBean: MemberPointsBean? = null
    override fun initView() {
        goodsData = intent.getSerializableExtra("data") as Gc
        tvTitleBar.text = "填写订单"

        // Listeners are attached before the points request returns, so the toggle can be tapped
        // while loading.
        viewClick()
        if (goodsData != null) {
            storeIdA = goodsData!!.storeId.toString()
            tvAsteoStoreName.text = goodsData!!.storeName + ":"
            GlideUtils.loadImage(mContext, goodsData!!.goodsImage, psivAsteoImg)
            tvAsteoGoodsName.text = goodsData!!.goodsName
            tvAsteoGoodsJieShao.text = goodsData!!.goodsAdvword
            tvAsteoMoney.text = "¥" + goodsData!!.goodsPrice
            tvAsteoXingQu.text = "${goodsData!!.goodNum}人感兴趣"

            if (goodsData!!.isPoint != null && goodsData!!.isPoint == 1) {//支持积分
                tvAsteoDiKou.text =
                    "支持消费积分抵扣现金，本商品可用${goodsData!!.pointRate}积分抵扣¥${goodsData!!.pointMoney}"
            } else {
                tvAsteoDiKou.text = "本商品不支持积分抵扣"
                // Disabling the toggle here stops the user from turning deduction on for an item
                // that does not support points.
                ivAsteoBtnUsePoint.isEnabled = false
                isUsePoint = 0
                ivAsteoBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.colose))
            }
            needMoney()
        }
        // The dialog is dismissed on both the success path and the failure path.
        requestDialog.show()
        launch({
            pointBean = modelLoader.memberPointsIndex()
            tvAsteoAllPoint.text = "消费积分抵现金（共${pointBean?.consumptionPoint}消费积分）"
            //是否显示积分抵扣
            if (goodsData!!.isPoint != null && goodsData!!.isPoint == 1 && pointBean?.consumptionPoint!!.toDouble() >= goodsData!!.pointRate!!) {
                isUsePoint = 1
                ivAsteoBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.on))
                needMoney()
            } else {
                ivAsteoBtnUsePoint.isEnabled = false
                isUsePoint = 0
                ivAsteoBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.colose))
                needMoney()
            }
            requestDialog.dismiss()
        }, {
            // On failure, isUsePoint and the toggle keep whatever state was set above.
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }


    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            this.finish()
        }
        ivAsteoBtnUsePoint.setOnClickListener {//积分抵扣
            // Flips the state; this runs only while the toggle is still enabled.
            if (isUsePoint == 1) {//开着的
                isUsePoint = 0
                ivAsteoBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.colose))
            } else {//关着的
                isUsePoint = 1
                ivAsteoBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.on))
            }
            needMoney()
        }
        tvAsteoStoreName.setOnClickListener {
            val intent = Intent(mContext, StoreActivity::class.java)
            intent.putExtra("storeType", 3)
            // storeIdA holds storeId as text and is parsed back to Int for StoreActivity.
            intent.putExtra("storeId", storeIdA.toInt())
            startActivity(intent)
        }
        tvAsteoBtnCreateOrder.setOnClickListener {
            val remark = etAsteoRemark.text.toString().trim()
            val intent = Intent(mContext, CreateOrderActivity::class.java)
            intent.putExtra("serviceData", goodsData)
            intent.putExtra("remark", remark)
            // The unformatted Double goes here, e.g. "79.0", unlike the two-decimal label.
            intent.putExtra("money", needMoney.toString())
            intent.putExtra("storeType", "0")
            intent.putExtra("isPoint", isUsePoint.toString())
            intent.putExtra("serviceType", 2)
            intent.putExtra("rewardPoint", pointBean?.rewardPoint)
            startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_student_train_edit_order
    }

    /*
    计算所需金额
     */
    private fun needMoney() {
        if (isUsePoint == 1) {//用积分抵扣了
            // Example: goodsPrice "99" and pointMoney "20" give 79.0, shown as "¥79.00".
            needMoney = goodsData!!.goodsPrice!!.toDouble() - goodsData!!.pointMoney!!.toDouble()
            tvAsteoPoint.text = "-¥${goodsData!!.pointMoney}"
        } else {
            needMoney = goodsData!!.goodsPrice!!.toDouble()
            tvAsteoPoint.text = "-¥0.0"
        }

        tvAsteoNeedMoney.text = "¥${String.format("%.2f", needMoney)}"
        // This label always shows the full price, before any deduction.
        tvAsteoRealMoney.text = "¥${goodsData!!.goodsPrice}"
    }

}
