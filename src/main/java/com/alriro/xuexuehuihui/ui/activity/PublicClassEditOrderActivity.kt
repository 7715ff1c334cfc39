/*
 * Shows a checkout form for one course item passed in as the "data" extra and works out the amount
 * to pay. initView fills the views from that item, then fetches the member's points in the
 * background. From the item's isPoint flag and that balance it decides whether the points toggle
 * starts on, off, or locked. needMoney recomputes the payable amount whenever the toggle changes.
 * The create-order button forwards the item, remark, amount and points choice to
 * CreateOrderActivity.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.MemberPointsBean
import com.alriro.xuexuehuihui.http.SThrowable
import com.alriro.xuexuehuihui.util.GlideUtils
import kotlinx.android.synthetic.main.activity_public_class_edit_order.*
import java.io.Serializable

class PublicClassEditOrderActivity : BaseActivity() {

    private var goodsData: Gc? = null
    private var needMoney = 0.0//真实支付金额
    private var isUsePoint: Int = 0;//用于判断是否使用积分抵扣 1使用 0不使用
    private var pointBean: MemberPointsBean? = null//个人积分中心
    /**
     * Store id kept as text so the store-name click can parse it back to an Int for StoreActivity.
     */
    private var storeIdA = ""

    override fun onStart() {
        super.onStart()

    }

    override fun initView() {
        goodsData = intent.getSerializableExtra("data") as Gc
        tvTitleBar.text = "填写订单"
        viewClick()
        goodsData?.apply {
            storeIdA = storeId.toString()
            tvApceoStoreName.text = "${storeName}:"
            GlideUtils.loadImage(mContext, goodsImage, psivApceoImg)
            tvApceoGoodsName.text = goodsName
            tvApceoGoodsJieShao.text = goodsAdvword
            tvApceoMoney.text = "¥${goodsPrice}"
            tvApceoXingQu.text = "${goodNum}人感兴趣"
            // An isPoint of 1 means the item accepts points and shows the pointRate/pointMoney
            // offer; any other value locks the toggle in the off state.
            if (this.isPoint == 1) {
                tvApceoDiKou.text =
                    "支持消费积分抵扣现金，本商品可用${pointRate}积分抵扣¥${pointMoney}"
            } else {
                tvApceoDiKou.text = "本商品不支持积分抵扣"
                ivApceoBtnUsePoint.isEnabled = false
                isUsePoint = 0
                ivApceoBtnUsePoint.setImageDrawable(
                    resources.getDrawable(R.mipmap.colose))
            }
            // Runs before the points request returns, so the full price shows at once and is
            // corrected in the success branch.
            needMoney()
        }
        requestDialog.show()
        // The first lambda runs on success and the second receives the SThrowable on failure; each
        // dismisses the loading dialog itself.
        launch({
            pointBean = modelLoader.memberPointsIndex()
            tvApceoAllPoint.text = "消费积分抵现金（共${pointBean?.consumptionPoint}消费积分）"
            // Points are preselected only when the item allows them and the balance covers
            // pointRate; a balance equal to pointRate is enough.
            if (this.goodsData!!.isPoint == 1
                && pointBean?.consumptionPoint!!.toDouble() >= this.goodsData!!.pointRate!!
            ) {
                isUsePoint = 1
                ivApceoBtnUsePoint.setImageDrawable(
                    resources.getDrawable(R.mipmap.on))
                needMoney()
            } else {
                // Locking the toggle here also covers items that accept points when the member's
                // balance is below pointRate, so it cannot be switched on later.
                ivApceoBtnUsePoint.isEnabled = false
                isUsePoint = 0
                ivApceoBtnUsePoint.setImageDrawable(
                    resources.getDrawable(R.mipmap.colose))
                needMoney()
            }
            requestDialog.dismiss()
        }, { throwable: SThrowable ->
            requestDialog.dismiss()
            ToastUtils.showShort(throwable.msg)
        })
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
        // Each tap flips between 1 and 0, swaps the icon and reprices; taps only arrive while the
        // toggle is enabled.
        ivApceoBtnUsePoint.setOnClickListener {
            if (isUsePoint == 1) {
                isUsePoint = 0
                ivApceoBtnUsePoint.setImageDrawable(
                    resources.getDrawable(R.mipmap.colose))
            } else {
                isUsePoint = 1
                ivApceoBtnUsePoint.setImageDrawable(
                    resources.getDrawable(R.mipmap.on))
            }
            needMoney()
        }
        tvApceoStoreName.setOnClickListener {
            val intent = Intent(mContext, StoreActivity::class.java)
            intent.putExtra("storeType", 2);
            intent.putExtra("storeId", storeIdA.toInt())

            startActivity(intent)
        }
        tvApceoBtnCreateOrder.setOnClickListener {
            val msg = etApceoRemark.text.toString().trim()
            val intent = Intent(mContext, CreateOrderActivity::class.java)
            intent.putExtra("serviceData", goodsData as Serializable?)
            intent.putExtra("remark", msg)
            // Sent as the raw Double's string form, not the two-decimal text shown on screen.
            intent.putExtra("money", needMoney.toString())//真实支付金额
            intent.putExtra("storeType", "0")
            // The points choice travels as the text "1" or "0".
            intent.putExtra("isPoint", isUsePoint.toString())
            intent.putExtra("serviceType", 1)
            intent.putExtra("rewardPoint", pointBean?.rewardPoint)
            startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_public_class_edit_order

    /*
    * 重新计算金额
    * */
    private fun needMoney() {
        // With points on, pointMoney is subtracted from goodsPrice: a price of 99 and pointMoney
        // of 10 give 89.0, shown as ¥89.00.
        if (isUsePoint == 1) {
            needMoney =
                goodsData!!.goodsPrice!!.toDouble() - goodsData!!.pointMoney!!.toDouble()
            tvApceoPoint.text = "-¥${goodsData!!.pointMoney}"
        } else {
            needMoney = goodsData!!.goodsPrice!!.toDouble()
            tvApceoPoint.text = "-¥0.0"
        }
        tvApceoNeedMoney.text = "¥${String.format("%.2f", needMoney)}"
        // Always shows the undiscounted goodsPrice, whatever the toggle state.
        tvApceoRealMoney.text = "¥" + goodsData!!.goodsPrice
    }

}
