/*
 * Shows a store's detail screen for the store id passed in the launching intent. A bottom
 * navigation bar switches among home, all-goods and info fragments, and the right title button
 * lets a logged-in user toggle the store as a favorite. initView reads the id, sets up the title
 * bar and clicks, then builds the fragments, each given that id. The isFavorites flag is changed
 * by the favorite requests or by the public changeFavoritesState, and every path redraws the
 * button icon from it. currentFragment records the visible fragment so that tapping the current
 * tab again does nothing.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.expansion.showFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreDetailAllFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreDetailHomeFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreDetailInfoFragment
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_store2.*

class Store2Activity : BaseActivity() {

    private lateinit var storeDetailHomeFragment: StoreDetailHomeFragment
    private lateinit var storeDetailAllFragment: StoreDetailAllFragment
    private lateinit var storeDetailInfoFragment: StoreDetailInfoFragment

    private var currentFragment: Fragment? = null

    // Stays -1 when the intent has no "storeId" extra, and that value is still passed to the
    // fragments and to the favorite requests.
    var storeId = -1

    // 1 means favorited. Clicking removes only when the value is exactly 1 and adds otherwise,
    // while the icon shows the unfavorited image only for 0.
    var isFavorites = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_store2
    }

    override fun initView() {
        storeId = intent.getIntExtra("storeId", -1)
        flTitleBarGroup.setBackgroundColor(Color.parseColor("#131313"))
        tvTitleBar.text = "店铺详情"
        viewClick()
        initNav()
    }

    override fun setImmersionBar() {
        with(ImmersionBar.with(this)) {
            statusBarColor("#131313")
            init()
        }

    }


    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        ivTitleBarBtnRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty stored TOKEN counts as logged out and opens the login screen without
                // sending any request or changing the flag.
                if (SPUtils.getInstance().getValue("TOKEN", "").toString().isEmpty()) {
                    startActivity(Intent(mContext, LoginActivity::class.java))
                } else {
                    if (isFavorites == 1) {
                        //取消收藏
                        launch({
                            // The flag and icon flip to unfavorited only after this call returns
                            // without error. On failure the flag is kept, and a toast appears only
                            // if the server message is non-empty.
                            modelLoader.delFavorites(
                                mutableMapOf(
                                    "fav_id" to storeId.toString(),
                                    "type" to "store"
                                )
                            )
                            requestDialog.dismiss()
                            isFavorites = 0;
                            ivTitleBarBtnRight.setImageDrawable(resources.getDrawable(if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1))
                        }, {
                            if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        })

                    } else {
                        //添加收藏
                        requestDialog.show()
                        launch({
                            // Adding sends store_id, while removing sends fav_id with type
                            // "store". On success it toasts, sets the flag to 1 and swaps in the
                            // favorited icon.
                            modelLoader.memberFavoritesStore(
                                mutableMapOf("store_id" to storeId.toString())
                            )
                            ToastUtils.showShort("收藏成功")
                            requestDialog.dismiss()
                            isFavorites = 1;
                            ivTitleBarBtnRight.setImageDrawable(resources.getDrawable(if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1))
                        }, {
                            ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        })
                    }
                }
            }
        })
    }

    private fun initNav() {
        // Each fragment is built once, so switching tabs reuses the same instances instead of
        // recreating them.
        storeDetailHomeFragment = StoreDetailHomeFragment(storeId)
        storeDetailAllFragment = StoreDetailAllFragment(storeId)
        storeDetailInfoFragment = StoreDetailInfoFragment(storeId)
        storeBottomNavigationViewEx.enableAnimation(false)
        storeBottomNavigationViewEx.enableShiftingMode(false)
        storeBottomNavigationViewEx.enableItemShiftingMode(false)
        storeBottomNavigationViewEx.setIconSize(25f)
        storeBottomNavigationViewEx.setTextSize(10f)
        // Home is shown first while currentFragment is still null, so there is no previous
        // fragment to hide.
        selectFragment(storeDetailHomeFragment)
        storeBottomNavigationViewEx.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.mns_home -> {
                    selectFragment(storeDetailHomeFragment)
                    tvTitleBar.text = "店铺详情"
                }
                R.id.mns_all -> {
                    selectFragment(storeDetailAllFragment)
                    tvTitleBar.text = "全部商品"
                }
                R.id.mns_store_info -> {
                    selectFragment(storeDetailInfoFragment)
                    tvTitleBar.text = "店铺介绍"
                }
            }
            // Returning true lets the tapped item display as selected. An id outside the three
            // cases changes neither the fragment nor the title.
            return@setOnNavigationItemSelectedListener true
        }
    }

    private fun selectFragment(fragment: Fragment) {
        // Comparing references skips showFragment when the tapped tab's fragment is already the
        // one shown.
        if (currentFragment != fragment) {
            showFragment(this, fragment, currentFragment, R.id.flAs2)
            currentFragment = fragment
        }
    }

    // Sets the flag and redraws the icon with the same 0-versus-other mapping that the click
    // handler uses.
    public fun changeFavoritesState(isFavorites:Int){
        this.isFavorites = isFavorites;
        ivTitleBarBtnRight.setImageDrawable(resources.getDrawable(if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1))
    }
}
