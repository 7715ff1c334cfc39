package com.alriro.xuexuehuihui.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_study.*

/**
 * Study tab: one page per study class, titled with the class name: a LiveBroadcastFragment for a
 * live class, else a StudentTrainFragment.
 */
class StudyFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_study

    override fun initView() {
        tlFs.tabMode = TabLayout.MODE_SCROLLABLE
        // Tab titles come from the pager adapter's getPageTitle.
        tlFs.setupWithViewPager(vpFs)
    }

    override fun lazyLoad() {
        // Closed again in both the success and the failure branch.
        requestDialog.show()
        launch({
            val bean = modelLoader.studyClass()
            // Null entries are dropped from both lists, so pages and titles stay in step.
            val classList = bean?.classList?.filterNotNull() ?: listOf()
            val gradeList = bean?.memberGrade?.filterNotNull() ?: listOf()
            val fragmentList = classList.map {
                // A missing scId becomes 0.
                if (it.isLive == 1) LiveBroadcastFragment(it.scId ?: 0)
                else StudentTrainFragment(it.scId ?: 0, gradeList)
            }
            // The default behaviour sets the user-visible hint, which starts each page's lazy load
            // when it is shown.
            vpFs.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment = fragmentList[position]

                override fun getCount(): Int = fragmentList.size

                // classList and fragmentList share order and size, so position indexes both.
                override fun getPageTitle(position: Int): CharSequence? = classList[position].scName
            }
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }
}
