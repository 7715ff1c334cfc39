/*
 * Puts a ShopCarFragment, built with argument 1, into the flAsc container when the view is set up.
 */
package com.alriro.xuexuehuihui.ui.activity

import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.expansion.showFragment
import com.alriro.xuexuehuihui.ui.fragment.ShopCarFragment

class ShopCartActivity: BaseActivity() {

    override fun initView() {
        showFragment(this, ShopCarFragment(1), null, R.id.flAsc)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_cart
    }

}
