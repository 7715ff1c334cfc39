/*
 * Exercises store pages: a service store (StoreActivity) with its category filter, star-teacher
 * tab and favourite, a goods store (Store2Activity) with bottom-navigation tabs, and the store
 * detail and store QR pages. The favourite state is read from the icon colour and from the fan
 * count, which the tests see rise and fall by one, for example 120 to 121 and back. Each count
 * check opens a fresh store activity so the count comes from a new load. Screens load
 * asynchronously, so most checks first wait until the text or list count they depend on has
 * appeared.
 */
package com.alriro.xuexuehuihui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alriro.xuexuehuihui.ui.activity.LoginActivity
import com.alriro.xuexuehuihui.ui.activity.Store2Activity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.activity.StoreDetailActivity
import com.alriro.xuexuehuihui.ui.activity.StoreQrActivity
import com.alriro.xuexuehuihui.ui.fragment.StoreAllCommodityFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreDetailAllFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreDetailInfoFragment
import com.alriro.xuexuehuihui.ui.fragment.StoreStarTeacherFragment
import kotlinx.android.synthetic.main.activity_store.*
import kotlinx.android.synthetic.main.activity_store2.*
import kotlinx.android.synthetic.main.activity_store_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** Store pages: a service store with its tabs and favourite, a goods store, a store's detail and QR code. */
class ApplyStoreTest : ApplyBaseTest() {

    /**
     * Starts a new StoreActivity on each call with storeType 1, so repeated calls see a fresh load
     * of the store and its favourite state.
     */
    private fun store(id: Int) = start(StoreActivity::class.java, Intent(RuntimeEnvironment.getApplication(), StoreActivity::class.java)
        .putExtra("storeId", id).putExtra("storeType", 1)).get()

    /** The colour of the icon that [v] shows. */
    private fun colour(v: View) = ((v as android.widget.ImageView).drawable as android.graphics.drawable.BitmapDrawable).bitmap.getPixel(0, 0)

    /**
     * Finds the fragment's list, which is rvFR by default; the goods-store tab passes rvFsda
     * instead.
     */
    private fun rv(f: androidx.fragment.app.Fragment, id: Int = R.id.rvFR) = f.requireView().findViewById<RecyclerView>(id)

    @Test
    fun serviceStoreTabsFavouriteDetailAndQr() {
        login()
        val s = store(1)
        waitUntil { s.tvAsStoreName.text.toString() == "学学汇自营学堂" }
        assertEquals("全部服务：3", s.tvStoreNum.text.toString())
        assertEquals(View.VISIBLE, s.tvAsPlatform.visibility)
        val all = s.supportFragmentManager.fragments.filterIsInstance<StoreAllCommodityFragment>().single()
        // The all list starts with 3 services, matching 全部服务：3; picking 冬夏令营 in the category
        // dialog narrows it to 1 item and puts that name into tvAll.
        waitUntil { rv(all).adapter!!.itemCount == 3 }
        s.flAsdBtnAll.performClick()
        pickInDialog("冬夏令营")
        waitUntil { rv(all).adapter!!.itemCount == 1 && !s.requestDialog.isShowing }
        assertEquals("冬夏令营", s.tvAll.text.toString())
        s.flAsdBtnStarTeacher.performClick()
        val teachers = s.supportFragmentManager.fragments.filterIsInstance<StoreStarTeacherFragment>().single()
        waitUntil { rv(teachers).adapter!!.itemCount > 0 }

        // The top-left pixel of the icon bitmap is compared before and after the tap, and a
        // changed colour shows that the favourite was applied.
        val icon = s.findViewById<View>(R.id.ivAsdBtnCollection)
        val off = colour(icon)
        icon.performClick()
        waitUntil { lastToast() == "收藏成功" }
        assertNotEquals(off, colour(icon))
        // A second StoreActivity for the same store shows the fan count raised to 121 by the
        // favourite.
        val again = store(1)
        waitUntil { again.tvStoreCollect.text.toString() == "粉丝人数：121" }

        again.tvAsBtnDetail.performClick()
        val detail = follow(again, StoreDetailActivity::class.java)
        waitUntil { detail.tvAsdStoreName.text.toString() == "学学汇自营学堂" }
        assertEquals("粉丝人数：121", detail.tvAsdFenSi.text.toString())
        assertEquals("地址：建国路88号", detail.tvAsdAddress.text.toString())
        // Tapping the favourite on the detail page removes it, and a fresh store page then shows
        // 120 again.
        detail.findViewById<View>(R.id.ivAsdBtnCollection).performClick()
        waitUntil { !detail.requestDialog.isShowing }
        assertEquals("粉丝人数：120", store(1).let { waitUntil { it.tvStoreCollect.text.contains("120") }; it.tvStoreCollect.text.toString() })

        detail.ivAsdBtnStoreQr.performClick()
        val qr = follow(detail, StoreQrActivity::class.java)
        assertEquals("学学汇自营学堂", qr.findViewById<TextView>(R.id.textView2).text.toString())
        assertTrue(qr.findViewById<android.widget.ImageView>(R.id.ivCode).drawable != null)
        // saving asks the media scanner for the new jpeg (under Robolectric utilcode's view2Bitmap hands back a
        // recycled drawing cache, so the save itself reports 保存失败 there)
        qr.findViewById<View>(R.id.ivAsqSaveImage).performClick()
        // The last broadcast must be a media-scan request whose file path ends in .jpeg.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertTrue(scan.data!!.path!!.endsWith(".jpeg"))
    }

    @Test
    fun favouriteNeedsLogin() {
        // Without login, tapping the favourite must start LoginActivity instead.
        val s = store(1)
        waitUntil { s.tvAsStoreName.text.isNotEmpty() }
        s.findViewById<View>(R.id.ivAsdBtnCollection).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
    }

    @Test
    fun goodsStoreTabsAndFavourite() {
        login()
        val s = start(Store2Activity::class.java, Intent(RuntimeEnvironment.getApplication(), Store2Activity::class.java).putExtra("storeId", 3)).get()
        // The header view may not exist until the store loads; toString on the null from the safe
        // call gives "null", so the wait keeps polling until the view exists.
        waitUntil { s.findViewById<TextView>(R.id.tvFsdhStoreName)?.text.toString() == "学学汇自营商城" }
        val off = colour(s.ivTitleBarBtnRight)
        s.ivTitleBarBtnRight.performClick()
        waitUntil { lastToast() == "收藏成功" }
        assertNotEquals(off, colour(s.ivTitleBarBtnRight))

        // Tabs are switched by setting selectedItemId on the bottom navigation, which brings in
        // StoreDetailAllFragment, and the title bar changes to 全部商品.
        s.storeBottomNavigationViewEx.selectedItemId = R.id.mns_all
        settle(100)
        val all = s.supportFragmentManager.fragments.filterIsInstance<StoreDetailAllFragment>().single()
        waitUntil { (rv(all, R.id.rvFsda).adapter?.itemCount ?: 0) > 0 }
        assertEquals("全部商品", s.findViewById<TextView>(R.id.tvTitleBar).text.toString())

        s.storeBottomNavigationViewEx.selectedItemId = R.id.mns_store_info
        settle(100)
        val info = s.supportFragmentManager.fragments.filterIsInstance<StoreDetailInfoFragment>().single()
        waitUntil { info.requireView().findViewById<TextView>(R.id.tvFsdiStoreName).text.toString() == "学学汇自营商城" }
        // The QR button on the info tab opens StoreQrActivity, the same page the service store's
        // detail page opens.
        info.requireView().findViewById<View>(R.id.ivFsdiQr).performClick()
        follow(s, StoreQrActivity::class.java)

        // the favourite shows when the store is opened again, and a second tap removes it
        val again = start(Store2Activity::class.java, Intent(RuntimeEnvironment.getApplication(), Store2Activity::class.java).putExtra("storeId", 3)).get()
        // A fan count of 301 shows that the favourite from the first tap has persisted; the next
        // tap removes it, and a third opening shows 300.
        waitUntil { again.findViewById<TextView>(R.id.tvFsdhFenSi)?.text.toString() == "粉丝人数：301" }
        again.ivTitleBarBtnRight.performClick()
        waitUntil { !again.requestDialog.isShowing }
        settle()
        val third = start(Store2Activity::class.java, Intent(RuntimeEnvironment.getApplication(), Store2Activity::class.java).putExtra("storeId", 3)).get()
        waitUntil { third.findViewById<TextView>(R.id.tvFsdhFenSi)?.text.toString() == "粉丝人数：300" }
    }
}
