/*
 * Shows the order-confirmation screen for the cart goods passed in the "data" extra. It totals
 * prices, then loads the member's address list and point balances in parallel. It then turns point
 * deduction on only if the balance is large enough, and lets the user switch deduction for all
 * goods or per item. Goods flags are changed in place in dataList, which the adapter shares, and
 * every change is followed by needPoint(). needPoint() depends on allMoney already being set, and
 * canUsePoint() depends on allpoint from the network. Settlement passes the address, amounts and
 * original bean on to CreateOrderActivity.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.MemberAddressBean
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.bean.StoreX
import com.alriro.xuexuehuihui.http.SThrowable
import com.alriro.xuexuehuihui.ui.adapter.SubmitOrderGoodsStoreAdapter
import kotlinx.android.synthetic.main.activity_submit_order_goods.*
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class SubmitOrderGoodsActivity : BaseActivity() {

    /**
     * Read from the "data" extra; initView dereferences it with !!, so the screen cannot open
     * without it.
     */
    private var orderDataBean: ShopCartBean? = null
    private var type = -1
    private var ifCart = 0
    private var allMoney = 0.0//商品总价
    var allpoint = 0.0
    var rewardPoint = 0.0
    /**
     * Holds a cash amount (pointMoney × quantity summed), not a point count; settlement subtracts
     * it from allMoney.
     */
    private var needPoint = 0.0//需要抵扣的积分
    var isUsePoint = false//是否使用积分
    /**
     * Written only by canUsePoint(); while false, both the master switch and the per-item toggles
     * do nothing.
     */
    var canUsePoint = false
    var defaultAddressBean: MemberAddressBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_order_goods
    }

    override fun initView() {
        tvTitleBar.text = "提交订单"
        orderDataBean = intent.getSerializableExtra("data") as ShopCartBean?
        type = intent.getIntExtra("type", -1)
        ifCart = intent.getIntExtra("ifCart", 0)
        // Must be filled before allMoney() and initRv(), which both read dataList.
        dataList.addAll(orderDataBean!!.storeList!!)
        allMoney()
        viewClick()
        initRv()
        requestDialog.show()
        // Both requests run concurrently inside coroutineScope; an SThrowable from either is shown
        // as a toast, and finally always closes the dialog.
        presenterScope.launch {
            try {
                coroutineScope {
                    val defAddress = async {
                        modelLoader.memberAddressIndex()
                    }
                    val pointBack = async {
                        modelLoader.memberPointsIndex()
                    }
                    val addressBack = defAddress.await()
                    val point = pointBack.await()
                    if (addressBack != null) {
                        // Only the first address marked "1" is used; if none is marked, the
                        // no-default hint stays visible and defaultAddressBean stays null, which
                        // blocks settlement.
                        val defAddressList = addressBack.filter {
                            it.addressIsDefault == "1"
                        }
                        if (!defAddressList.isNullOrEmpty()) {
                            defaultAddressBean = defAddressList[0]
                            tvAsogAddressName.text = defaultAddressBean!!.addressRealname
                            tvAsogAddressPhone.text = defaultAddressBean!!.addressMobPhone
                            tvAsogAddressDetail.text =
                                defaultAddressBean!!.areaInfo + defaultAddressBean!!.addressDetail
                            tvAsogNoDefault.visibility = View.GONE
                        }
                    }
                    // allpoint must be set before canUsePoint(), which compares it with the points
                    // the goods need.
                    allpoint = point?.consumptionPoint!!.toDouble()
                    rewardPoint = point.rewardPoint!!.toDouble()
                    tvAsogAllPoint.text = "消费积分抵扣现金（共" + String.format("%.2f", allpoint) + "消费积分）"
                    canUsePoint()
                    // The master switch starts on only when the balance covers every deductible
                    // item.
                    isUsePoint = canUsePoint
                    if (isUsePoint) {
                        ivAsogBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.on))
                        // Marks every goods as using points, so needPoint() counts all items that
                        // allow deduction.
                        dataList.forEach { it.goodsList?.forEach { goods -> goods.isUsePoint = 1 } }
                        adapter.notifyDataSetChanged()
                    } else {
                        ivAsogBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.colose))
                    }
                    needPoint()
                }
            } catch (s: SThrowable) {
                ToastUtils.showShort(s.msg)
            } finally {
                requestDialog.dismiss()
            }
        }
    }

    private val dataList: MutableList<StoreX> = arrayListOf()
    /**
     * The adapter shares the same dataList instance, so flag changes made here show after
     * notifyDataSetChanged().
     */
    private val adapter: SubmitOrderGoodsStoreAdapter by lazy { SubmitOrderGoodsStoreAdapter(R.layout.item_submit_order_goods_store, dataList) }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
        llAsogBtnAddress.setOnClickListener {
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(Intent(mContext, MyAddressActivity::class.java).also { it.putExtra("type", MyAddressActivity.CHOOSE_ADDRESS) }, 1)
        }
        ivAsogBtnUsePoint.setOnClickListener {//使用积分
            if (canUsePoint) {
                isUsePoint = !isUsePoint
                if (isUsePoint) {//是否使用积分
                    ivAsogBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.on))
                    dataList.forEach { it.goodsList?.forEach { goods -> goods.isUsePoint = 1 } }
                } else {
                    ivAsogBtnUsePoint.setImageDrawable(resources.getDrawable(R.mipmap.colose))
                    dataList.forEach { it.goodsList?.forEach { goods -> goods.isUsePoint = 0 } }
                }
                adapter.notifyDataSetChanged()
                needPoint()
            }
        }
        tvFscBtnSettlement.setOnClickListener {
            if (defaultAddressBean == null) {
                ToastUtils.showShort("请选择收货地址！")
                return@setOnClickListener
            }
            val remark = setAsogRemark.text.toString().trim()
            // Example: allMoney 100.0 and needPoint 15.0 give money 85.0, sent as the string
            // "85.0".
            var money = allMoney - needPoint
            startActivity(Intent(mContext, CreateOrderActivity::class.java).also {
                it.putExtra("remark",remark)
                it.putExtra("rewardPoint",rewardPoint.toString())
                it.putExtra("money",money.toString())
                it.putExtra("addressId",defaultAddressBean!!.addressId.toString())
                it.putExtra("ifCart",ifCart.toString())
                it.putExtra("storeType","1")
                it.putExtra("data", orderDataBean)
                it.putExtra("type", type)

            })
        }
    }

    private fun initRv() {
        rvAsog.isNestedScrollingEnabled = false
        rvAsog.layoutManager = LinearLayoutManager(mContext)
        rvAsog.adapter = adapter
        // Flips the tapped item's flag only when points are usable; the totals are recomputed
        // either way.
        adapter.pointClickCallback = { outPosition: Int, innerPosition: Int ->
            if (canUsePoint) {
                if (dataList[outPosition].goodsList!![innerPosition].isUsePoint == 1) {
                    dataList[outPosition].goodsList!![innerPosition].isUsePoint=0
                } else {
                    dataList[outPosition].goodsList!![innerPosition].isUsePoint=1
                }
            }
            needPoint()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The address screen's result code is compared with CHOOSE_ADDRESS, not RESULT_OK.
        if (requestCode == 1 && resultCode == MyAddressActivity.CHOOSE_ADDRESS) {
            defaultAddressBean = data?.getSerializableExtra("data") as MemberAddressBean
            val address = defaultAddressBean!!
            tvAsogAddressName.text = address.addressRealname
            tvAsogAddressPhone.text = address.addressMobPhone
            tvAsogAddressDetail.text = address.areaInfo + address.addressDetail
            tvAsogNoDefault.visibility = View.GONE
        }
    }

    /**
     * Sums pointRate (as Int) × goodsNum over items with isPoint 1. Example: one item with rate 10
     * and quantity 3 needs 30, so a balance of 30 gives false and a balance of 31 gives true.
     */
    internal fun canUsePoint() {
        var pointSum = 0
        dataList.forEach {//商品积分抵扣总数
            it.goodsList!!.forEach {
                if (it.isPoint  == 1) {//是否允许积分抵扣
                    pointSum += it.pointRate!!.toInt() * it.goodsNum!!
                }
            }
        }
        // The comparison is strict, so a balance exactly equal to the need disables points.
        canUsePoint = allpoint > pointSum
    }

    /**
     * 商品总价
     */
    private fun allMoney() {
        var sum = 0.0
        dataList.forEach {
            it.goodsList!!.forEach {
                // Example: price "12.5" with quantity 2 adds 25.0.
                sum += it.goodsPrice!!.toDouble() * it.goodsNum!!
            }
        }
        allMoney = sum
        tvAsogAllMoney.text = "¥" + String.format("%.2f", sum)
    }

    /**
     * 需要积分抵消金额
     */
    internal fun needPoint() {
        // Needs allMoney already set, since the payable total below is allMoney minus this sum.
        var sum = 0.0
        dataList.forEach {
            it.goodsList!!.forEach {
                if(it.isPoint  == 1 && it.isUsePoint ==1){
                    // Only items that allow deduction and are switched on count, each at pointMoney
                    // × quantity.
                    sum += it.pointMoney!!.toDouble()  * it.goodsNum!!
                }
            }
        }
        needPoint = sum
        tvAsogUseAllPoint.text = "-¥" + String.format("%.2f", sum)
        // Example: allMoney 100.0 and sum 15.0 display "¥85.00".
        tvFscAllSelect.text = "¥" + String.format("%.2f", allMoney - sum)
    }
}
