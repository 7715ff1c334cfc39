/*
 * Shopping cart screen that loads stores with their goods from modelLoader into dataList and shows
 * them through ShopCarAdapter. Stores and goods each carry an isSelect flag (1 selected, 0 not),
 * and every selection change ends in settlementAll, which recomputes isSelectAll, the totals and
 * the select-all icons from dataList. Quantity changes and deletions go to the server first, then
 * ask MainActivity, when it hosts the fragment, to refresh its cart count. Checkout copies the
 * selection into a new ShopCartBean for SubmitOrderGoodsActivity, and returning from it,
 * pull-to-refresh or showing the fragment again reloads the whole list.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.GoodsX
import com.alriro.xuexuehuihui.bean.ShopCartBean
import com.alriro.xuexuehuihui.bean.StoreX
import com.alriro.xuexuehuihui.expansion.setDrawableLeft
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.SubmitOrderGoodsActivity
import com.alriro.xuexuehuihui.ui.adapter.ShopCarAdapter
import com.alriro.xuexuehuihui.util.SPUtils

/**
 * A type of 0 hides the back button; any other value makes it finish the host activity.
 */
class ShopCarFragment(val type: Int = 0) : BaseFragment() {
    /**
     * Set by settlementAll from the store flags and flipped by the select-all buttons, so each
     * toggle starts from the state the last settlement left.
     */
    private var isSelectAll = false

    // 请求数据的商家列表
    val dataList = mutableListOf<StoreX>()

    // 商家列表Adapter
    val adapter: ShopCarAdapter by lazy { ShopCarAdapter(R.layout.item_shop_cart_store,dataList) }

    override fun lazyLoad() {
        requestList()
    }

    /**
     * Reloads each time a hidden fragment is shown again, so the list picks up carts changed
     * elsewhere.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            requestList()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_car
    }

    override fun initView() {
        if (type==0){
            // INVISIBLE rather than GONE keeps the button's space, so the title bar layout does
            // not shift.
            requireView().findViewById<ImageView>(R.id.ivTitleBarBtnBack).visibility= View.INVISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
                // activity!! throws if the fragment is no longer attached when the button is
                // pressed.
                activity!!.finish()
            }
        }
        requireView().findViewById<TextView>(R.id.tvTitleBar).text="购物车"
        requireView().findViewById<TextView>(R.id.tvTitleBarBtnRight).text="管理"
        initRv()
        viewClick()
        initSrl()
    }

    /**
     * 初始化商家列表
     */
    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rvFsc).layoutManager=LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvFsc).adapter=adapter
        // 商家列表子View点击监听
        adapter.setOnItemChildClickListener { adapter, view, position ->
            // 判断当前店铺是否全部选中
            if (dataList[position].isSelect==1){
                // 取消全选
                dataList[position].isSelect=0
                // The store flag cascades to every one of its goods, so a store toggle selects or
                // clears the store as a whole.
                dataList[position].goodsList?.forEach {
                    it.isSelect=0
                }
            }else{
                // 全选
                dataList[position].isSelect=1
                dataList[position].goodsList?.forEach {
                    it.isSelect=1
                }
            }
            // The clicked view is not inspected, so every child view the adapter registers acts as
            // this store toggle; settlementAll runs first so the totals and icons match the new
            // flags before the rows redraw.
            settlementAll()
            adapter.notifyDataSetChanged()
        }
        // 重新统计
        adapter.settlementCallback = {
            settlementAll()
        }

        // 商品数量更新
        adapter.shopUpdateNumCallback = { cartId, quantity ->
            requestDialog.show()
            val map= mutableMapOf("cart_id" to cartId.toString(),"quantity" to quantity.toString())
            launch({
                // Only after the server accepts the new quantity are the dialog closed and the
                // host's cart badge refreshed.
                modelLoader.shopCartUpdate(map)
                requestDialog.dismiss()

                // 更新Main Num
                if (activity is MainActivity){
                    (activity as MainActivity).requestShopCartNum()
                }
            },{
                // On failure the server message is shown and the dialog closed.
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
    }

    /**
     * 更新结算状态
     */
    fun settlementAll(){
        // 判断是否全选
        isSelectAll=if (dataList.size==0){
            // An empty cart counts as not all selected; without this branch, all on an empty list
            // would return true and show the selected icon.
            false
        }else{
            // 所有店铺是否都被选中
            dataList.all { it.isSelect==1 }
        }
        // 遍历数据源，更新选择的商品总价，可抵扣总价
        var allMoney=0.0
        // Example: a selected item priced "12.50" with goodsNum 2 adds 25.00 to allMoney, and with
        // isPoint 1 and pointMoney "1.5" adds 3.00 to pointMoney; the !! calls throw if a selected
        // item lacks a price, count or point amount.
        var pointMoney=0.0
        dataList.forEach { storeX ->
            storeX.goodsList?.forEach {goodsX ->
                if (goodsX.isSelect==1){
                    // 计算总价
                    allMoney += goodsX.goodsPrice!!.toDouble()*goodsX.goodsNum!!
                    // 计算可抵扣价格
                    if (goodsX.isPoint==1){
                        // 购物车是否能使用积分抵扣
                        pointMoney+=goodsX.pointMoney!!.toDouble()*goodsX.goodsNum!!
                    }
                }
            }
        }
        // Both sums are shown rounded to two decimals.
        requireView().findViewById<TextView>(R.id.tvFscAllMoney).text="合计：¥${String.format("%.2f",allMoney)}"
        requireView().findViewById<TextView>(R.id.tvFscAllPoint).text="消费积分可抵扣${String.format("%.2f",pointMoney)}元"
        // 更新全选图标
        if (isSelectAll){
            // The two select-all labels, one in the settlement bar and one in the manage panel,
            // are kept on the same icon.
            requireView().findViewById<TextView>(R.id.tvFscAllSelect).setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
            requireView().findViewById<TextView>(R.id.tvFscAllSelect2).setDrawableLeft(R.mipmap.selected, ConvertUtils.dp2px(5f))
        }else{
            requireView().findViewById<TextView>(R.id.tvFscAllSelect).setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
            requireView().findViewById<TextView>(R.id.tvFscAllSelect2).setDrawableLeft(R.mipmap.noselected, ConvertUtils.dp2px(5f))
        }

    }

    /**
     * 请求购物车列表
     */
    private fun requestList(){
        // Without a stored token the login screen opens and no request is made, so dataList keeps
        // whatever it held before.
        if (SPUtils.getInstance().getValue("TOKEN","").toString().isEmpty()){
            startActivity(Intent(activity,LoginActivity::class.java))
            return
        }
        requestDialog.show()
        launch({
            val data:ShopCartBean?= modelLoader.shopCartIndex()
            // Clearing before adding replaces the list rather than appending; storeList!! requires
            // the response to carry a store list.
            dataList.clear()
            dataList.addAll(data?.storeList!!)
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            // finishRefresh is called even when the load was not started by a pull, which is
            // harmless when no refresh is running.
            requireView().findViewById<SmartRefreshLayout>(R.id.srlFsc).finishRefresh()
            settlementAll()
        },{
            // An empty message shows no toast, but the dialog and refresh state are still reset.
            if (!it.msg.isNullOrEmpty()){
                ToastUtils.showShort(it.msg)
            }
            requestDialog.dismiss()
            // finishRefresh(false) ends the pull animation as failed.
            requireView().findViewById<SmartRefreshLayout>(R.id.srlFsc).finishRefresh(false)
        })
    }

    /**
     * 控件点击事件监听
     */
    private fun viewClick() {
        // 全选
        requireView().findViewById<TextView>(R.id.tvFscAllSelect).setOnClickListener {
            // 取反
            isSelectAll=!isSelectAll
            // Every store and every goods item takes the new flag, then the rows redraw and
            // settlementAll recomputes the totals.
            dataList.forEach {
                it.isSelect=if (isSelectAll) 1 else 0
                it.goodsList?.forEach {
                    it.isSelect=if (isSelectAll) 1 else 0
                }
            }
            adapter.notifyDataSetChanged()
            settlementAll()
        }
        // 全选
        requireView().findViewById<TextView>(R.id.tvFscAllSelect2).setOnClickListener {
            // 取反
            isSelectAll=!isSelectAll
            // Same toggle as the other select-all label, so either one flips the shared state.
            dataList.forEach {
                it.isSelect=if (isSelectAll) 1 else 0
                it.goodsList?.forEach {
                    it.isSelect=if (isSelectAll) 1 else 0
                }
            }
            adapter.notifyDataSetChanged()
            settlementAll()
        }
        // 管理
        requireView().findViewById<TextView>(R.id.tvTitleBarBtnRight).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.flFscManager).apply {
                // Manage mode swaps the settlement bar for the delete panel and relabels the title
                // button; pressing again swaps them back.
                if (visibility==View.GONE){
                    requireView().findViewById<FrameLayout>(R.id.flFscManager).visibility= View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llFscSettlement).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.tvTitleBarBtnRight).text="完成"
                }else{
                    requireView().findViewById<FrameLayout>(R.id.flFscManager).visibility= View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llFscSettlement).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTitleBarBtnRight).text="管理"
                }
            }
        }
        // 删除
        requireView().findViewById<TextView>(R.id.tvFscBtnDelete).setOnClickListener {
            requestDialog.show()
            // Selected cart ids are joined with commas, e.g. carts 3 and 7 give "3,7".
            var ids=""
            dataList.forEach {
                it.goodsList?.forEach {goodsX ->
                    if (goodsX.isSelect==1){
                        if (ids.isEmpty()){
                            ids+=goodsX.cartId
                        }else{
                            ids+=",${goodsX.cartId}"
                        }
                    }
                }
            }
            val map= mutableMapOf("cart_id" to ids)
            launch({
                modelLoader.shopCartDelete(map)
                // After the server delete succeeds, the list is pruned locally instead of
                // reloaded: a store whose flag is 1 goes whole, otherwise only its selected goods
                // go. Removing through the iterators avoids a concurrent modification error during
                // the loop.
                val iterator=dataList.iterator()
                while (iterator.hasNext()){
                    val next=iterator.next()
                    if (next.isSelect==1){
                        iterator.remove()
                    }else{
                        // goodsList!! requires every remaining store to have a goods list.
                        next.goodsList!!.iterator().apply {
                            while (hasNext()){
                                if (next().isSelect==1){
                                    remove()
                                }
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                settlementAll()
                requestDialog.dismiss()
                if (activity is MainActivity){
                    (activity as MainActivity).requestShopCartNum()
                }
            },{
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
        // 结算
        requireView().findViewById<TextView>(R.id.tvFscBtnSettlement).setOnClickListener {
            // 判断是否有商品被选中
            val bean = if (dataList.any { it.goodsList!!.any { it.isSelect == 1 } }) {
                val list= mutableListOf<StoreX>()
                dataList.forEach {
                    // 判断商家是否全部选中
                    if (it.isSelect==1){
                        list.add(it)
                    }else{
                        // 判断商家下有没有选中商品
                        val goodsList= mutableListOf<GoodsX>()
                        it.goodsList?.forEach {goodsX ->
                            if (goodsX.isSelect==1){
                                goodsList.add(goodsX)
                            }
                        }
                        if (goodsList.size>0){
                            // A partly selected store is copied into a new StoreX holding only its
                            // selected goods, e.g. two of three items.
                            val temp=StoreX(goodsList,it.memberId,it.storeId,it.storeName)
                            list.add(temp)
                        }
                    }
                }
                // 创建已选中商品数据类
                val selectedCart=ShopCartBean(null,null,null,list)
                // 把选中的商品传递到下一个页面
                val intent = Intent(activity, SubmitOrderGoodsActivity::class.java)
                intent.putExtra("data", selectedCart)
                // ifCart 1 tells the order page that the goods come from the cart.
                intent.putExtra("ifCart",1)
                // The request code lets onActivityResult reload the cart when the order page
                // closes.
                startActivityForResult(intent,CREATE_ORDER)
            } else {
                // 没有商品被选中
                ToastUtils.showShort("请选择商品")
            }
        }
    }

    /**
     * 下拉刷新
     */
    private fun initSrl() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srlFsc).setOnRefreshListener {
            requestList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cart reloads whatever the result code, since an order may have removed items from
        // it.
        if (requestCode == CREATE_ORDER){
            requestList()
        }
    }

    companion object {
        // 提交订单页面的请求码
        const val CREATE_ORDER = 2020
    }

}
