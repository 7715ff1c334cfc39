/*
 * Shows the member's saved addresses and reloads them from the server each time the screen starts,
 * so additions and edits made in AddAddressActivity appear on return. Row child taps open the edit
 * screen, delete the address, or, when opened for choosing, hand the tapped address back to the
 * caller. The adapter reads dataList directly, so every change to that list is followed by a
 * notify call.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.MemberAddressBean
import com.alriro.xuexuehuihui.ui.adapter.AddressAdapter

class MyAddressActivity : BaseActivity() {

    companion object {
        /**
         * Serves both as the expected "type" extra and as the result code sent back with the
         * chosen address.
         */
        const val CHOOSE_ADDRESS = 0X11
    }

    private val dataList: MutableList<MemberAddressBean> = mutableListOf()

    /**
     * Lazy, so the adapter is built in initRv around the same dataList instance that the load and
     * delete paths change.
     */
    private val adapter: AddressAdapter by lazy {
        AddressAdapter(R.layout.item_my_address, dataList)
    }

    /**
     * Stays -1 when the caller passes no "type" extra; then taps on a row's address area do
     * nothing.
     */
    private var type = -1

    override fun getLayoutId() = R.layout.activity_my_address

    override fun initView() {
        findViewById<TextView>(R.id.tvTitleBar).text = "我的地址"

        type = intent.getIntExtra("type", -1)

        viewClick()
        initRv()
    }

    /**
     * Loading here instead of in initView refreshes the list whenever the user comes back from the
     * add or edit screen.
     */
    override fun onStart() {
        super.onStart()
        requestDialog.show()
        launch({
            val response = modelLoader.memberAddressIndex()
            dataList.clear()
            // A null response leaves the list empty, because it was already cleared.
            response?.let {
                dataList.addAll(it)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.ivTitleBarBtnBack).setOnClickListener {
            finish()
        }
        findViewById<FrameLayout>(R.id.flAmbcAddAddress).setOnClickListener {
            startActivity(Intent(mContext, AddAddressActivity::class.java))
        }
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rvAma).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvAma).adapter = adapter

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivImaEdit -> {
                    val intent = Intent(mContext, AddAddressActivity::class.java)
                    // MemberAddressBean implements Serializable, so the row goes in as a Serializable
                    // extra.
                    intent.putExtra("data", dataList[position])
                    startActivity(intent)
                }

                R.id.tvImaDelete -> {
                    requestDialog.show()
                    // 删除
                    val map = mutableMapOf("address_id" to "${dataList[position].addressId}")
                    launch({
                        modelLoader.memberAddressDrop(map)
                        ToastUtils.showShort("删除成功")
                        // The row is removed locally only after the server drop succeeds, using
                        // the position captured when it was tapped.
                        dataList.removeAt(position)
                        adapter.notifyDataSetChanged()
                        requestDialog.dismiss()
                    }, {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    })
                }

                R.id.llImaBtnAddress -> {
                    if (type == CHOOSE_ADDRESS) {
                        val intent = Intent().apply {
                            putExtra("data", dataList[position])
                        }
                        // The result code is CHOOSE_ADDRESS, not RESULT_OK, so the caller must
                        // check for that code.
                        setResult(CHOOSE_ADDRESS, intent)
                        finish()
                    }
                }
            }
        }
    }
}
