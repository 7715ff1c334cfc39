/*
 * Shows mall orders as six tabbed pages, one OrderFragment per order state, in a ViewPager linked
 * to tabLayout. Index i of titles labels fragments[i]. An optional tabPosition extra picks the
 * starting tab.
 */
package com.alriro.xuexuehuihui.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.ui.fragment.OrderFragment
import kotlinx.android.synthetic.main.activity_mall_order.*
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MallOrderActivity : BaseActivity() {


    override fun getLayoutId() = R.layout.activity_mall_order


    private val titles = arrayListOf("全部", "待付款", "待发货", "待收货", "待评价", "退款")
    private val fragments = ArrayList<Fragment>()

    override fun initView() {

        tvTitleBar.text = "商城订单"
        viewClick()

        // Order must match titles; the empty state goes with the first, all-orders tab.
        fragments.add(OrderFragment.get(""))
        fragments.add(OrderFragment.get("state_new"))
        fragments.add(OrderFragment.get("state_pay"))
        fragments.add(OrderFragment.get("state_send"))
        fragments.add(OrderFragment.get("state_noeval"))
        fragments.add(OrderFragment.get("state_cancel"))

        // Behavior 0 is FragmentPagerAdapter's legacy mode; page titles are read by the same index
        // as fragments.
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager, 0) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int) = titles[position]


        }

        tabLayout.setupWithViewPager(viewpager)
        // A limit equal to the page count keeps every order page alive once it has been built.
        viewpager.offscreenPageLimit = fragments.size

        // A missing extra gives 0. An index outside 0..5 makes getTabAt return null, so no tab is
        // selected here.
        val tabPosition = intent.getIntExtra("tabPosition", 0)
        tabLayout.getTabAt(tabPosition)?.select()
    }


    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
    }



    /**
     * Attaches a badge to the tab view at position; a missing tab gives a null bind target.
     */
    private fun addBadgeAt(position: Int, number: Int): Badge {
        return QBadgeView(this)
            .setBadgeNumber(number)
            .setGravityOffset(12f, 2f, true)
            .bindTarget(tabLayout.getTabAt(position)?.view)
    }


}
