/*
 * Shows one store's page: a collapsing header with a banner, logo, name, counts and a favourite
 * button, above a four-page ViewPager of store fragments. initView reads the store id from the
 * intent, wires the clicks, builds the pager and installs the app bar listener; onStart fetches
 * the store data and fills the header. Two mutable fields, isFavorites and isOpen, are shared by
 * the fetch, the favourite toggle and the app bar listener, and every favourite icon is picked
 * from their four combinations. Tab underlines follow both tab clicks and page swipes through
 * lineViews.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.expansion.setTopMargin
import com.alriro.xuexuehuihui.ui.fragment.EvaluationFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreAllCommodityFragment
import com.alriro.xuexuehuihui.ui.fragment.StorePassCaseFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreStarTeacherFragment
import com.alriro.xuexuehuihui.util.AppBarStateChangeListener
import com.alriro.xuexuehuihui.util.GlideImageLoader
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.SPUtils
import com.alriro.xuexuehuihui.util.setAppBarStateChangeListener
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_store.*

class StoreActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {

        return R.layout.activity_store
    }

    // Stays -1 until initView copies the "storeId" extra, and is still -1 when that extra is
    // absent; it is sent as store_id and passed to each page fragment.
    var storeId = -1

    // Runs on every start, so coming back from the login or store detail screens refetches the
    // store and refreshes the favourite state.
    override fun onStart() {
        super.onStart()
        val map = mutableMapOf<String, String>()
        map["store_id"] = storeId.toString()
        launch(
            {
                val data = modelLoader.storeIndex(map)
                // Reduces the slide entries to their image URLs; a null entry becomes a null item
                // in the list the banner gets.
                val slode = data?.storeInfo?.storeSlide?.map {
                    it?.image
                }
                // The banner is set up only when the slide list exists.
                if (slode != null) bannerStore.initBanner(slode)
                GlideUtils.loadImage(mContext, data?.storeInfo?.storeLogo, craivStore)
                tvAsStoreName.text = data?.storeInfo?.storeName
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                tvAsPlatform.visibility =
                    if (data?.storeInfo?.isPlatformStore == 1) View.VISIBLE else View.INVISIBLE
                // The labels read "All services:" and "Fans:".
                tvStoreNum.text = "全部服务：${data?.storeInfo?.goodsCount!!}"
                tvStoreCollect.text = "粉丝人数：${data!!.storeInfo?.storeCollect!!}"
                tvAsEvCount.text = "(${data.storeInfo?.storeEvaluateInfo?.all!!})"
                // The favourite state from the server replaces the local flag that the favourite
                // button toggles.
                isFavorites = data.isFavorites

                // The "2" icon variants are the ones the expanded app bar uses. isOpen starts at
                // 1, which means expanded; a bar collapsed before a return keeps its variants.
                if (isFavorites == 0) {
                    ivAsdBtnCollection.setImageDrawable(
                        this@StoreActivity.resources.getDrawable(
                            if (isOpen == 0) R.mipmap.collectionbtn else R.mipmap.collectionbtn2
                        )
                    )
                } else {
                    ivAsdBtnCollection.setImageDrawable(
                        this@StoreActivity.resources.getDrawable(
                            if (isOpen == 0) R.mipmap.store_shoucang1 else R.mipmap.store_shoucang2
                        )
                    )
                }
            },
            {
                ToastUtils.showShort(it.msg)
            }
        )
    }

    // 1 means favourited and 0 means not, as the icon branches show; it starts at 0 until the
    // fetch in onStart sets it.
    var isFavorites = 0
    override fun initView() {
        // The top margin equals the status bar height, so the toolbar sits below the transparent
        // status bar set in setImmersionBar.
        toolbar.setTopMargin(ImmersionBar.getStatusBarHeight(this@StoreActivity))
        storeId = intent.getIntExtra("storeId", -1)
        setSupportActionBar(toolbar)
        ivAsdBtnBack.setOnClickListener { finish() }
        ivAsdBtnCollection.setOnClickListener {
            // An empty stored token means no login, so the user goes to the login screen; onStart
            // reloads the state on return.
            if (SPUtils.getInstance().getValue("TOKEN", "").toString().isEmpty()) {
                startActivity(Intent(mContext, LoginActivity::class.java))
            } else {
                // Already favourited removes the store by fav_id and type "store"; otherwise the
                // store is added by store_id.
                if (isFavorites == 1) {
                    val map = mutableMapOf<String, String>().apply {
                        this["fav_id"] = storeId.toString()
                        this["type"] = "store"
                    }
                    launch(
                        {
                            modelLoader.delFavorites(map)
                            requestDialog.dismiss()
                            // The flag is updated before the icon is chosen, so the inner test
                            // picks the unfavourited icon: with isOpen 0 this gives collectionbtn.
                            isFavorites = 0
                            if (isOpen == 0) {
                                ivAsdBtnCollection.setImageDrawable(
                                    this@StoreActivity.resources.getDrawable(
                                        if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1
                                    )
                                )
                            } else {
                                ivAsdBtnCollection.setImageDrawable(
                                    this@StoreActivity.resources.getDrawable(
                                        if (isFavorites == 0) R.mipmap.collectionbtn2 else R.mipmap.store_shoucang2
                                    )
                                )
                            }

                        },
                        {
                            // The toast appears only when there is a non-empty message; the dialog
                            // is dismissed either way.
                            if (it.msg?.isNotEmpty() == true) {
                                ToastUtils.showShort(it.msg)
                            }
                            requestDialog.dismiss()
                        }
                    )
                } else {
                    val map = mutableMapOf<String, String>().apply {
                        this["store_id"] = storeId.toString()
                    }
                    // The request dialog is shown before the add request and dismissed on both
                    // success and failure.
                    requestDialog.show()
                    launch(
                        {
                            modelLoader.memberFavoritesStore(map)
                            ToastUtils.showShort("收藏成功")
                            requestDialog.dismiss()
                            // Set after the success toast so the icon choice below gives the
                            // favourited variant, e.g. store_shoucang2 while the bar is expanded.
                            isFavorites = 1
                            if (isOpen == 0) {
                                ivAsdBtnCollection.setImageDrawable(
                                    this@StoreActivity.resources.getDrawable(
                                        if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1
                                    )
                                )
                            } else {
                                ivAsdBtnCollection.setImageDrawable(
                                    this@StoreActivity.resources.getDrawable(
                                        if (isFavorites == 0) R.mipmap.collectionbtn2 else R.mipmap.store_shoucang2
                                    )
                                )
                            }
                        },
                        {
                            ToastUtils.showShort(it.msg)
                            requestDialog.dismiss()
                        }
                    )
                }
            }
        }
        // Pairs each tab button with its underline; changeSelected shows the underline whose key
        // matches and hides the rest.
        lineViews = mutableMapOf(
            flAsdBtnAll to lineAsdAll,
            flAsdBtnStarTeacher to lineAsdStarTeacher,
            flAsdBtnPassCase to lineAsdPassCase,
            flAsdBtnEvaluation to lineAsdEvaluation
        )
        initClick()
        initViewPager()

        // 添加滚动监听
        ablAsd.setAppBarStateChangeListener { appBarLayout, state ->
            when (state) {
                // Expanded: dark back icon, the "2" favourite variants and a hidden title; isOpen
                // 1 makes later toggles keep the "2" variants.
                AppBarStateChangeListener.State.EXPANDED -> {
                    Log.e("TAG", "打开")
                    ivAsdBtnBack.setImageDrawable(resources.getDrawable(R.mipmap.backblack))
                    ivAsdBtnCollection.setImageDrawable(
                        resources.getDrawable(
                            if (isFavorites == 0) R.mipmap.collectionbtn2 else R.mipmap.store_shoucang2
                        )
                    )
                    tvAsdtitle.visibility = View.INVISIBLE
                    isOpen = 1

                }
                // Collapsed: the plain icons and a visible title; isOpen 0 makes later toggles use
                // the plain variants.
                AppBarStateChangeListener.State.COLLAPSED -> {
                    Log.e("TAG", "关闭")
                    ivAsdBtnBack.setImageDrawable(
                        resources.getDrawable(
                            R.mipmap.back
                        )
                    )
                    ivAsdBtnCollection.setImageDrawable(
                        resources.getDrawable(
                            if (isFavorites == 0) R.mipmap.collectionbtn else R.mipmap.store_shoucang1
                        )
                    )
                    tvAsdtitle.visibility = View.VISIBLE
                    isOpen = 0

                }
                // Part-way states change no icons, so isOpen keeps its last value.
                AppBarStateChangeListener.State.IDLE -> {
                    Log.e("TAG", "中间")
                }
            }
        }
    }

    // 1 for expanded, 0 for collapsed; only the app bar listener changes it after start.
    var isOpen = 1
    // Filled in initView before any listener that reads it is installed.
    private lateinit var lineViews: MutableMap<View, View>

    /**
     * 设置状态栏透明
     */
    override fun setImmersionBar() {
        // The transparent status bar lets the header image show beneath it.
        ImmersionBar.with(this).statusBarColor(android.R.color.transparent).init()
    }

    /**
     * 初始化banner
     */
    private fun Banner.initBanner(photoList: List<String?>) {
        // Sets the Glide-based loader, hands over the URL list, then starts the banner.
        setImageLoader(GlideImageLoader())
        setImages(photoList)
        start()
    }

    private fun initClick() {
        flAsdBtnAll.setOnClickListener(this)
        flAsdBtnStarTeacher.setOnClickListener(this)
        flAsdBtnPassCase.setOnClickListener(this)
        flAsdBtnEvaluation.setOnClickListener(this)
        tvAsBtnDetail.setOnClickListener(this)
    }

    private var fragmentList: MutableList<Fragment>? = null
    // The page order is fixed: 0 all services, 1 star teachers, 2 pass cases, 3 evaluations.
    // onClick, onPageSelected and onBackPressed rely on these indexes, and casts index 0 and index
    // 3 to their fragment types.
    private fun initViewPager() {
        fragmentList = mutableListOf()
        fragmentList!!.add(StoreAllCommodityFragment(storeId))
        fragmentList!!.add(StoreStarTeacherFragment(storeId))
        fragmentList!!.add(StorePassCaseFragment(storeId))
        fragmentList!!.add(EvaluationFragment(storeId))
        // The adapter returns the pre-built instances instead of creating new ones.
        vpAsd.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList!![position]
            }

            override fun getCount(): Int {
                return fragmentList!!.size
            }
        }
        // A limit equal to the page count, four, keeps every page alive, so the filter and scroll
        // state survive tab switches.
        vpAsd.offscreenPageLimit = fragmentList!!.size
        vpAsd.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the underline in step with swipes; a position outside 0..3 maps to null, which
            // hides every underline.
            override fun onPageSelected(position: Int) {

                changeSelected(
                    when (position) {
                        0 -> flAsdBtnAll
                        1 -> flAsdBtnStarTeacher
                        2 -> flAsdBtnPassCase
                        3 -> flAsdBtnEvaluation
                        else -> null
                    }
                )

            }


        })
    }

    override fun onClick(v: View?) {
        when (v) {
            flAsdBtnAll -> {
                // The all-services tab also opens a filter dialog. Index 0 sends an empty filter
                // and any other index sends itself as text: choosing the third item, index 2,
                // calls filterRequest("2"). The tab label then shows the chosen text.
                MaterialDialog.Builder(mContext)
                    .items(listOf("全部服务", "冬夏令营", "公开课程", "学习培训"))
                    .itemsCallback(object : MaterialDialog.ListCallback {
                        override fun onSelection(
                            dialog: MaterialDialog?,
                            view: View?,
                            i: Int,
                            text: CharSequence?
                        ) {
                            (fragmentList!![0] as StoreAllCommodityFragment).filterRequest(
                                if (i == 0) "" else i.toString()
                            )
                            tvAll.text = text
                        }
                    })
                    .show()
                // The underline and page switch happen at once, while the dialog is still open.
                changeSelected(v)
                vpAsd.currentItem = 0
            }
            flAsdBtnStarTeacher -> {
                changeSelected(v)
                vpAsd.currentItem = 1
            }
            flAsdBtnPassCase -> {
                changeSelected(v)
                vpAsd.currentItem = 2
            }
            flAsdBtnEvaluation -> {
                changeSelected(v)
                vpAsd.currentItem = 3
            }
            tvAsBtnDetail -> {
                // The detail screen gets both the store id and the current favourite flag.
                val intent = Intent(mContext, StoreDetailActivity::class.java)
                intent.putExtra("storeId", storeId)
                intent.putExtra("isFavorites", isFavorites)
                startActivity(intent)
            }
        }
    }

    // A null view hides all four underlines.
    private fun changeSelected(view: View?) {
        lineViews.forEach {
            if (it.key == view)
                it.value.visibility = View.VISIBLE
            else
                it.value.visibility = View.INVISIBLE
        }
    }

    // Back goes first to the evaluation page's iwHelper, the fragment at index 3; the activity
    // handles back only when that helper reports it did not.
    override fun onBackPressed() {
        val handled = (fragmentList!![3] as EvaluationFragment).iwHelper?.handleBackPressed()

        if (!handled!!) {
            super.onBackPressed()
        }
    }
}
