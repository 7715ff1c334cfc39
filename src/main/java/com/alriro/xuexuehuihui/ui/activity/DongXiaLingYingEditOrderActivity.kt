/*
 * Shows an order form for one item passed in the intent under "data", loads the member's points,
 * and forwards the entered email, remark and computed price to CreateOrderActivity. initView reads
 * the item, wires the clicks through viewClick, fills the views and calls needMoney once with
 * points off. An async request then loads MemberPointsBean, decides isUsePoint and calls needMoney
 * again. The toggle and create-order listeners share goodsData, isUsePoint, needMoney and
 * pointBean, so the amount sent on is whatever needMoney last computed.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.MemberPointsBean
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.widget.CustomRoundAngleImageView
import com.alriro.xuexuehuihui.widget.ScrollEditText

class DongXiaLingYingEditOrderActivity : BaseActivity() {
    /**
     * Set once in initView from the intent; most later reads dereference it with !!.
     */
    private var goodsData: Gc? = null
    private var isUsePoint: Int = 0 //是否使用积分抵扣 0不使用 1使用
    /**
     * Holds the price last computed by needMoney(); the create-order button sends this value, not
     * the text on screen.
     */
    private var needMoney: Double = 0.0
    /**
     * Stays null until the points request succeeds; if that request fails it remains null.
     */
    private var pointBean: MemberPointsBean? = null
    /**
     * Kept as a string and parsed back with toInt when the store name is tapped, so it must hold a
     * whole number by then.
     */
    private var storeIdA = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_dong_xia_ling_ying_edit_order
    }

    override fun initView() {
        // The extra must hold a Gc; casting to the non-null type throws if it does not.
        goodsData = intent.getSerializableExtra("data") as Gc
        findViewById<TextView>(R.id.tvTitleBar).text = "填写订单"
        // Listeners are attached before the views are filled; they read the fields when clicked,
        // not when attached.
        viewClick()
        if (goodsData != null) {
            storeIdA = goodsData!!.storeId.toString()
            findViewById<TextView>(R.id.tvAdxlyeoStoreName).text = goodsData!!.storeName + ":"
            val imgUrl = goodsData!!.goodsImage
            GlideUtils.loadImage(mContext, imgUrl, findViewById<CustomRoundAngleImageView>(R.id.psivAdxlyeoImg))
            // The label shows only when isPlatformStore is exactly 1.
            findViewById<TextView>(R.id.tvAdxlyeoZiYing).visibility =
                if (goodsData!!.isPlatformStore == 1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvAdxlyeoGoodsName).text = goodsData!!.goodsName
            findViewById<TextView>(R.id.tvAdxlyeoNianLin).text = goodsData!!.ageRange
            findViewById<TextView>(R.id.tvAdxlyeoShiChang).text = goodsData!!.duration
            findViewById<TextView>(R.id.tvAdxlyeoRiQi).text = goodsData!!.openingTime
            // Sizes 1 to 3 show that many tag views; 4 or more show the first four.
            if (goodsData!!.tag!!.size > 0) {
                findViewById<LinearLayout>(R.id.llAdxlyeoTag).visibility = View.VISIBLE
                if (goodsData!!.tag!!.size == 1) {
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag2).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAdxlyeoTag3).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAdxlyeoTag4).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).text = goodsData!!.tag!![0]
                } else if (goodsData!!.tag!!.size == 2) {
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag3).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAdxlyeoTag4).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).text = goodsData!!.tag!![0]
                    findViewById<TextView>(R.id.tvAdxlyeoTag2).text = goodsData!!.tag!![1]
                } else if (goodsData!!.tag!!.size == 3) {
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag4).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).text = goodsData!!.tag!![0]
                    findViewById<TextView>(R.id.tvAdxlyeoTag2).text = goodsData!!.tag!![1]
                    findViewById<TextView>(R.id.tvAdxlyeoTag3).text = goodsData!!.tag!![2]
                } else {
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag4).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAdxlyeoTag1).text = goodsData!!.tag!![0]
                    findViewById<TextView>(R.id.tvAdxlyeoTag2).text = goodsData!!.tag!![1]
                    findViewById<TextView>(R.id.tvAdxlyeoTag3).text = goodsData!!.tag!![2]
                    findViewById<TextView>(R.id.tvAdxlyeoTag4).text = goodsData!!.tag!![3]
                }
            } else {
                findViewById<LinearLayout>(R.id.llAdxlyeoTag).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvAdxlyeoMoney).text = "¥" + goodsData!!.goodsPrice
            findViewById<TextView>(R.id.tvAdxlyeoXingQu).text = "${goodsData!!.goodNum}人感兴趣"
            // Only isPoint == 1 allows deduction; any other value disables the toggle and draws it
            // in the off state.
            if (goodsData!!.isPoint == 1) {
                findViewById<TextView>(R.id.tvAdxlyeoDiKou).text =
                    "支持消费积分抵扣现金，本商品可用${goodsData!!.pointRate}积分抵扣¥${goodsData!!.pointMoney}"
            } else {
                findViewById<TextView>(R.id.tvAdxlyeoDiKou).text = "本商品不支持积分抵扣"
                findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).isEnabled = false
                isUsePoint = 0
                findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.colose
                    )
                )
            }
            // At this point isUsePoint is still 0, so the total shown equals goodsPrice until the
            // points request returns.
            needMoney()
        }
        // The dialog stays up until one of the two blocks passed to launch dismisses it.
        requestDialog.show()
        // The first block loads the points and sets the toggle; the second only dismisses the
        // dialog and toasts it.msg, so isUsePoint keeps the value chosen above.
        launch(
            {
                pointBean = modelLoader.memberPointsIndex()
                findViewById<TextView>(R.id.tvAdxlyeoAllPoint).text =
                    "消费积分抵现金（共${pointBean?.consumptionPoint}消费积分）"
                // Points are switched on only when the item allows deduction and the member's
                // consumptionPoint covers pointRate; an equal balance is enough. Either way this
                // overrides whatever the earlier setup in initView chose.
                if (goodsData!!.isPoint == 1 && pointBean?.consumptionPoint!!.toDouble() >= goodsData!!.pointRate!!) {
                    isUsePoint = 1
                    findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).setImageDrawable(
                        resources.getDrawable(
                            R.mipmap.on
                        )
                    )
                } else {
                    // Once disabled here or in the goods setup above, the toggle stays disabled for
                    // the life of the screen, so isUsePoint stays 0.
                    findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).isEnabled = false
                    isUsePoint = 0
                    findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).setImageDrawable(
                        resources.getDrawable(
                            R.mipmap.colose
                        )
                    )
                }
                // Recomputed after the points request because isUsePoint may have changed; the
                // first call above always ran with isUsePoint still 0.
                needMoney()
                requestDialog.dismiss()
            },
            {
                requestDialog.dismiss()
                ToastUtils.showShort(it.msg)
            }
        )

    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).setOnClickListener {
            // The listener flips isUsePoint between 0 and 1 and then reprices. A disabled view
            // does not deliver clicks, so this cannot switch points on for an item or member that
            // was ruled out.
            if (isUsePoint == 1) {
                isUsePoint = 0
                findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.colose
                    )
                )
            } else {
                isUsePoint = 1
                findViewById<ImageView>(R.id.ivAdxlyeoBtnUsePoint).setImageDrawable(
                    resources.getDrawable(
                        R.mipmap.on
                    )
                )
            }
            needMoney()
        }
        findViewById<TextView>(R.id.tvAdxlyeoStoreName).setOnClickListener {
            val intent = Intent(mContext, StoreActivity::class.java)
            // storeType is sent here as an Int, while the create-order intent sends it as the
            // String "0", so each receiver must read the matching type.
            intent.putExtra("storeType", 1)
            intent.putExtra("storeId", storeIdA.toInt())
            startActivity(intent)
        }
        //创建订单
        findViewById<TextView>(R.id.tvAdxlyeoBtnCreateOrder).setOnClickListener {
            val email = findViewById<EditText>(R.id.etAdxlyeoEmail).text.toString().trim()
            val remark = findViewById<ScrollEditText>(R.id.setAdxlyeoRemark).text.toString().trim()
            // An empty email is accepted; only non-empty text is checked with RegexUtils.isEmail,
            // and a failed check stops the order.
            if (email.isNotEmpty() && !RegexUtils.isEmail(email)) {
                ToastUtils.showShort("请输入正确的电子邮箱")
                return@setOnClickListener
            }
            val intent = Intent(mContext, CreateOrderActivity::class.java)
            intent.putExtra("serviceData", goodsData)
            intent.putExtra("email", email)
            intent.putExtra("remark", remark)
            // Sent as Double.toString, e.g. "80.0", not the two-decimal text shown on screen.
            intent.putExtra("money", needMoney.toString())
            intent.putExtra("storeType", "0")
            // Sent as the string "0" or "1".
            intent.putExtra("isPoint", isUsePoint.toString())
            intent.putExtra("serviceType", 0)
            // This is null if the points request failed or has not finished yet.
            intent.putExtra("rewardPoint",pointBean?.rewardPoint)
            startActivity(intent)
        }
    }

    /**
     * Takes goodsPrice minus pointMoney when isUsePoint is 1, or the full goodsPrice otherwise. It
     * stores the result in the needMoney field and updates three views. Example: goodsPrice "100"
     * and pointMoney "20" with points on gives 80.0, shown as ¥80.00 with a discount of -¥20; with
     * points off it gives 100.0 and -¥0.0.
     */
    private fun needMoney() {
        if (isUsePoint == 1) {
            needMoney = goodsData!!.goodsPrice!!.toDouble() - goodsData!!.pointMoney!!.toDouble()
            findViewById<TextView>(R.id.tvAdxlyeoPoint).text = "-¥${goodsData!!.pointMoney}"
        } else {
            needMoney = goodsData!!.goodsPrice!!.toDouble()
            findViewById<TextView>(R.id.tvAdxlyeoPoint).text = "-¥0.0"
        }
        // The format always uses two decimals, so 80.0 is shown as ¥80.00.
        findViewById<TextView>(R.id.tvAdxlyeoNeedMoney).text =
            "¥${String.format("%.2f", needMoney)}"
        // Shows the undiscounted goodsPrice whatever the toggle state.
        findViewById<TextView>(R.id.tvAdxlyeoRealMoney).text = "¥${goodsData!!.goodsPrice}"

    }
}
