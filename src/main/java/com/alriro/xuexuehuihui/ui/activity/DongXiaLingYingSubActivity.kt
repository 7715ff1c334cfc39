/*
 * Shows a paged list of goods for one category pair, and reloads it when the user refreshes,
 * scrolls for more, or changes a sort or filter. All query parameters live in requestMap. Click
 * handlers and dialogs edit that map, then call requestList, which sends the whole map, so earlier
 * filters stay in force until something removes them. The page field mirrors requestMap["page"]
 * and decides whether a response replaces verticalList or extends it. The area list is read from
 * SharedPreferences at start, fetched from the server on first use if it is still empty, and
 * cached back afterwards.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.bean.LoginAreaBean
import com.alriro.xuexuehuihui.expansion.setColor
import com.alriro.xuexuehuihui.expansion.setDrawableRight
import com.alriro.xuexuehuihui.ui.adapter.DongXiaLingYingAdapter
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.widget.ChooseTimeAreaDialog
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import kotlinx.android.synthetic.main.activity_dong_xia_ling_ying_sub.*

class DongXiaLingYingSubActivity : BaseActivity() {
    // The adapter's backing list; requestList changes it in place and then notifies the adapter,
    // so it is never reassigned.
    private val verticalList:ArrayList<Gc> = ArrayList()
    private var verticalAdapter:DongXiaLingYingAdapter? = DongXiaLingYingAdapter(R.layout.item_dong_xia_ling_ying, verticalList)

    // Insertion-ordered query sent as-is; the keys used are page, gc_id, gc_id_1, price_order,
    // region_id, start_time and end_time.
    val requestMap: MutableMap<String, String> = LinkedHashMap()

    // A value of 1 makes the next successful response replace the list instead of appending to it.
    private var page = 1


    val areaList: MutableList<LoginAreaBean> = arrayListOf()

    override fun initView() {
        // Missing extras fall back to -1, which is still sent as "-1".
        val gcId = intent.getIntExtra("gcId", -1)
        val gcId1 = intent.getIntExtra("gcId1", -1)
        tvTitleBar.text = "冬夏令营"
        initRv()
        initSrl()

        viewClick()

        getAddresList()


        requestMap["page"] = page.toString()
        requestMap["gc_id"] = gcId.toString()
        requestMap["gc_id_1"] = gcId1.toString()
        // Starting at "2" means the first price tap switches to "1".
        requestMap["price_order"] = 2.toString()
        requestList()
    }

    private fun initRv() {
        rvAdxlys.layoutManager = LinearLayoutManager(mContext)
        rvAdxlys.adapter = verticalAdapter

        verticalAdapter?.setEmptyView(R.layout.layout_rv_default,rvAdxlys)

        // Position indexes verticalList directly; isFavorites is passed as true only when the bean
        // holds 1.
        verticalAdapter!!.setOnItemClickListener {  _, _, position ->
            val intent = Intent(mContext, CommodityDetailActivity::class.java)
            intent.putExtra("storeType", 1)
            intent.putExtra("goodsId", verticalList[position].goodsId)
            intent.putExtra("storeId", verticalList[position].storeId)
            intent.putExtra("data", verticalList[position])
            intent.putExtra("isFavorites", verticalList[position].isFavorites == 1)
            intent.putExtra("phone",verticalList[position].storelist?.storePhone)
            startActivity(intent)
        }

        verticalAdapter!!.setOnItemChildClickListener{  _, _, position ->
            val intent = Intent(mContext, StoreActivity::class.java)
            intent.putExtra("storeType", 1)
            intent.putExtra("storeId", verticalList[position].storeId)
            startActivity(intent)
        }
    }

    fun requestList(){
        requestDialog.show()
        launch({
            var bean = modelLoader.onesGoodsListClass(requestMap)
            // The clear waits for the response, so old rows stay visible while a refresh or filter
            // change loads.
            if (page == 1){verticalList.clear()}
            verticalList.addAll(bean?.gcList.orEmpty())
            verticalAdapter?.notifyDataSetChanged()
            requestDialog.dismiss()
            srlAdxlys.finishLoadMore()
            srlAdxlys.finishRefresh()
        },{
            ToastUtils.showShort(it.msg)
            // A failed load-more is asked for again by the next one.
            if (page > 1) page--
            requestDialog.dismiss()
            srlAdxlys.finishLoadMore()
            srlAdxlys.finishRefresh()
        })
    }

    private fun initSrl() {
        srlAdxlys.setOnRefreshListener {
            page = 1
            requestMap["page"] = page.toString()
            requestList()
        }

        srlAdxlys.setOnLoadMoreListener {
            page++
            requestMap["page"] = page.toString()
            requestList()
        }
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }

        flAdxlysBtnPrice.setOnClickListener {
            // Any value other than "1" switches to "1": for example "4" from hot sorting, or a
            // missing key after an area pick, both give ascending with the up icon.
            if (requestMap["price_order"] == "1") {
                requestMap["price_order"] = "2"
                tvAdxlysPrice.setDrawableRight(R.mipmap.downxialingying,ConvertUtils.dp2px(5f))
            } else {
                requestMap["price_order"] = "1"
                tvAdxlysPrice.setDrawableRight(R.mipmap.upxialingying,ConvertUtils.dp2px(5f))
            }
            tvAdxlysBtnHot.setColor(R.color.color434343)
            // apply sets the field to 1 and yields 1, so the field and the map reset together.
            requestMap["page"] = 1.apply { page = this }.toString()
            requestList()
        }

        flAdxlysBtnArea.setOnClickListener {
            // Empty means neither the cache nor an earlier fetch filled it; fetched data is saved
            // under the same ADDRESS_LIST key that getAddresList reads.
            if(areaList.size==0){
                requestDialog.show()
                launch({
                    areaList.addAll(modelLoader.loginAreaList()!!)
                    buildAreaDialog()
                    SPUtils.getInstance().putValue("ADDRESS_LIST",Gson().toJson(areaList))
                    requestDialog.dismiss()
                },{
                    ToastUtils.showShort(it.msg)
                    requestDialog.dismiss()
                })
            }else{
                buildAreaDialog()
            }
        }

        flAdxlysBtnHot.setOnClickListener {
            tvAdxlysBtnHot.setColor(R.color.colorPrimaryDark)
            tvAdxlysPrice.setDrawableRight(-1, 0)
            // Hot sorting is sent as price_order "4"; a later price tap then goes to "1".
            requestMap["price_order"] = "4"
            requestMap["page"] = 1.apply { page = this }.toString()
            requestList()
        }

        flAdxlysBtnTime.setOnClickListener {
            ChooseTimeAreaDialog(mContext, R.style.Dialog) { start, end ->
                requestMap["start_time"] = start
                requestMap["end_time"] = end
                requestMap["page"] = 1.apply { page = this }.toString()
                requestList()
            }.show()
        }

    }

    fun buildAreaDialog() {
        NewAreaPickerView(mContext, R.style.Dialog, areaList, 1, 1)
            .setOnAddresResutlCallBack { code, text ->
                tvAdxlysBtnArea.text = text
                // Picking an area drops the sort and time range, so the new query filters only by
                // category and region; region_id itself stays once set.
                requestMap["region_id"] = code
                requestMap["page"] = 1.apply { page = this }.toString()
                requestMap.remove("price_order")
                requestMap.remove("start_time")
                requestMap.remove("end_time")
                tvAdxlysPrice.setDrawableRight(-1, 0)
                tvAdxlysBtnHot.setColor(R.color.color434343)

                requestList()
            }.show()
    }

    private fun getAddresList() {
        // The empty default stands for "nothing cached", so only a non-empty string is parsed.
        SPUtils.getInstance().getValue("ADDRESS_LIST","").let {
            if (it.length > 0) {
                areaList.addAll(Gson().fromJson<MutableList<LoginAreaBean>>(it,object :TypeToken<MutableList<LoginAreaBean>>(){}.type))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dong_xia_ling_ying_sub
    }
}
