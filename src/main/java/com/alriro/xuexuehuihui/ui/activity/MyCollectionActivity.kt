/*
 * Shows the user's saved services, goods and stores as three tabs, each backed by its own fragment
 * in a ViewPager that is linked to a TabLayout.
 */
package com.alriro.xuexuehuihui.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.ui.fragment.CollectGoodsFragment
import com.alriro.xuexuehuihui.ui.fragment.CollectServiceFragment
import com.alriro.xuexuehuihui.ui.fragment.CollectStoreFragment
import kotlinx.android.synthetic.main.activity_my_collection.*

/**
 *  我的收藏
 */
class MyCollectionActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_my_collection

    override fun initView() {
        tvTitleBar.text="我的收藏"
        viewClick()
        initTabLayout()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
    }

    private fun initTabLayout() {
        val title = mutableListOf("服务", "商品", "店铺")
        // The fragments are listed in the same order as the titles, so position 0 is services, 1
        // is goods and 2 is stores.
        val fragmentList= mutableListOf<BaseFragment>(CollectServiceFragment(R.layout.layout_rv_default),CollectGoodsFragment(R.layout.layout_rv_default),CollectStoreFragment(R.layout.layout_rv_default))

        vpAmc.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragmentList[position]
            override fun getCount(): Int = fragmentList.size
            override fun getPageTitle(position: Int): CharSequence = title[position]
        }
        // A limit of 3, the page count, keeps every fragment alive once it is created, so
        // switching tabs does not rebuild them.
        vpAmc.offscreenPageLimit = fragmentList.size
        // The tab labels come from getPageTitle, which reads the title list.
        tlAmc.setupWithViewPager(vpAmc)
    }
}
