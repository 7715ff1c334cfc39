/*
 * Tests the camp, study training and public class lists with their filters, against the stub
 * server. goods narrows a list's row texts to the known titles in names, so prices, tags and
 * labels do not disturb the checks. pickArea finds a province in the area picker by its text, and
 * range turns the date dialog's wheels. The paging tests grow the stub goods table with copies and
 * start the screen straight from an intent. They then check that a failed second page can still
 * load, and that each filter starts again at page 1.
 */
package com.alriro.xuexuehuihui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.ui.activity.CommodityDetailActivity
import com.alriro.xuexuehuihui.ui.activity.DongXiaLingYingActivity
import com.alriro.xuexuehuihui.ui.activity.DongXiaLingYingSubActivity
import com.alriro.xuexuehuihui.ui.activity.PublicClassActivity
import com.alriro.xuexuehuihui.ui.activity.StoreActivity
import com.alriro.xuexuehuihui.ui.activity.StudyListActivity
import com.alriro.xuexuehuihui.widget.ChooseTimeAreaDialog
import com.alriro.xuexuehuihui.widget.NewAreaPickerView
import com.alriro.xuexuehuihui.widget.WheelPicker
import kotlinx.android.synthetic.main.activity_dong_xia_ling_ying.*
import kotlinx.android.synthetic.main.activity_dong_xia_ling_ying_sub.*
import kotlinx.android.synthetic.main.activity_public_class.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.Db

/** Camps, study training and public classes by category, with their filters. */
class StudyServiceTest : StudyBaseTest() {

    /**
     * These are the titles of the stub goods; row texts outside this set are ignored by goods.
     */
    private val names = setOf("北京科技夏令营7日", "哈尔滨冰雪冬令营", "小学语文阅读公开课", "初中数学思维公开课", "少儿英语启蒙班", "钢琴入门一对一")

    private fun goods(rv: RecyclerView) = rows(rv).filter { it in names }

    /** Picks [name] in the area picker that is showing. */
    private fun pickArea(name: String) {
        // The picker may not be the latest dialog right away, so the test waits for it.
        waitUntil { ShadowDialog.getLatestDialog() is NewAreaPickerView }
        val dialog = ShadowDialog.getLatestDialog()
        // Laying out the dialog's window makes its rows exist before they are searched.
        layout(dialog.window!!.decorView)
        val rv = dialog.findViewById<RecyclerView>(R.id.recyclerview)
        // first throws if no row shows the name, which fails the test.
        val i = (0 until rv.adapter!!.itemCount).first { visibleText(item(rv, it)).contains(name) }
        item(rv, i).performClick()
    }

    /** Picks the dates [y1]-[m1]-[d1] to [y1]-[m1]-[d2] in [sub]'s date filter. */
    private fun range(sub: DongXiaLingYingSubActivity, y1: Int, m1: Int, d1: Int, d2: Int) {
        sub.flAdxlysBtnTime.performClick()
        val d = ShadowDialog.getLatestDialog() as ChooseTimeAreaDialog
        d.findViewById<View>(R.id.tvDctStartTime).performClick()
        // The year wheel's position 0 is 1900, so 2025 sits at 125; the month and day wheels start
        // at 1, which gives positions m1 - 1 and d1 - 1.
        d.findViewById<WheelPicker>(R.id.wpDctYear).currentPosition = y1 - 1900
        d.findViewById<WheelPicker>(R.id.wpDctMonth).currentPosition = m1 - 1
        d.findViewById<WheelPicker>(R.id.wpDctDay).currentPosition = d1 - 1
        // Only the day wheel changes for the end date, so the end keeps the start's year and
        // month: 2025, 8, 1, 31 gives 2025-08-31.
        d.findViewById<View>(R.id.tvDctEndTime).performClick()
        d.findViewById<WheelPicker>(R.id.wpDctDay).currentPosition = d2 - 1
        assertEquals(String.format("%d-%02d-%02d", y1, m1, d2), d.findViewById<TextView>(R.id.tvDctEndTime).text.toString())
        d.findViewById<View>(R.id.tvDctNext).performClick()
    }

    @Test
    fun campsByCategoryFilteredByDateAndRegion() {
        val main = openMain()
        homeView(main).findViewById<View>(R.id.tvFhDongXiaLingYing).performClick()
        val camps = follow(main, DongXiaLingYingActivity::class.java)
        // Both the category row and the goods list must be loaded, with two rows each.
        waitUntil { camps.rvAdxlyHorizontal.adapter!!.itemCount == 2 && camps.rvAdxlyVertical.adapter!!.itemCount == 2 }
        assertEquals("冬夏令营", camps.findViewById<TextView>(R.id.tvTitleBar).text.toString())
        assertEquals(listOf("北京科技夏令营7日", "哈尔滨冰雪冬令营"), goods(camps.rvAdxlyVertical))
        item(camps.rvAdxlyVertical, 1).performClick()
        // Row 1 of the camp list is goods 102.
        assertEquals(102, shadowOf(camps).nextStartedActivity.getIntExtra("goodsId", 0))

        item(camps.rvAdxlyHorizontal, 0).performClick() // 夏令营
        val sub = follow(camps, DongXiaLingYingSubActivity::class.java)
        waitUntil { goods(sub.rvAdxlys) == listOf("北京科技夏令营7日") }
        // a date range without the opening day empties the list, one with it shows it again
        range(sub, 2025, 8, 1, 31)
        // One row remains but no goods title shows, so the list holds a row that is not a goods.
        waitUntil { sub.rvAdxlys.adapter!!.itemCount == 1 && goods(sub.rvAdxlys).isEmpty() }
        range(sub, 2025, 7, 1, 31)
        waitUntil { goods(sub.rvAdxlys).size == 1 }
        // region: 广东省 has no such camp, 北京市 has
        sub.flAdxlysBtnArea.performClick()
        pickArea("广东省")
        waitUntil { goods(sub.rvAdxlys).isEmpty() }
        // The area button takes the picked province's name.
        assertEquals("广东省", sub.tvAdxlysBtnArea.text.toString())
        sub.flAdxlysBtnArea.performClick()
        pickArea("北京市")
        waitUntil { goods(sub.rvAdxlys).size == 1 }
        // Hot and then price sorting still keep the one camp left by the region filter.
        sub.flAdxlysBtnHot.performClick()
        sub.flAdxlysBtnPrice.performClick()
        waitUntil { goods(sub.rvAdxlys).size == 1 }
        item(sub.rvAdxlys, 0).performClick()
        assertEquals(101, shadowOf(sub).nextStartedActivity.getIntExtra("goodsId", 0))
        item(sub.rvAdxlys, 0).findViewById<View>(R.id.flIdxlyStore).performClick()
        assertEquals(StoreActivity::class.java.name, shadowOf(sub).nextStartedActivity.component!!.className)
    }

    @Test
    fun campListPagesAfterAFailureFiltersFromPageOneAndShowsFourOfFiveTags() {
        copies(Db.goods, Db.goodsRow(101)!!, "goods_id", 11) // 12 summer camps: 10 a page
        // The gcId 1 and gcId1 8 extras open the summer camp list directly, without the category
        // screen.
        val sub = start(DongXiaLingYingSubActivity::class.java, Intent().putExtra("gcId", 1).putExtra("gcId1", 8)).get()
        val rv = sub.rvAdxlys
        waitUntil { rv.adapter!!.itemCount == 10 }
        // the first camp's 3 tags become 5: its row, bound again, shows the first four
        assertEquals(listOf("科技", "营地", "名校"), visibleText(item(rv, 0).findViewById(R.id.llIdxlyTag)))
        Db.goodsRow(101)!!["tags"] = mutableListOf("科技", "营地", "名校", "双语", "住宿")
        // After the refresh, row 0 is bound again with the five tags now in the stub.
        refresh(sub.srlAdxlys)
        waitUntil { visibleText(item(rv, 0).findViewById(R.id.llIdxlyTag)) == listOf("科技", "营地", "名校", "双语") }

        loadMoreAfterFailure(rv, 12)
        // each filter starts again at page 1, so its first 10 rows replace the 12 shown
        val filters = listOf({ sub.flAdxlysBtnHot.performClick() }, { sub.flAdxlysBtnPrice.performClick() }, { range(sub, 2025, 7, 1, 31) })
        for (filter in filters) {
            filter()
            // Counting only after the request dialog closes makes sure the page-1 reload has
            // arrived.
            waitUntil { !sub.requestDialog.isShowing }
            assertEquals(10, rv.adapter!!.itemCount)
            // Page 2 brings the last 2 rows back, for 12 in all.
            loadMore(rv)
            waitUntil { rv.adapter!!.itemCount == 12 }
        }
    }

    @Test
    fun studyTrainingByCategoryAndSubClass() {
        val main = openMain()
        homeView(main).findViewById<View>(R.id.tvFhStudentTrain).performClick()
        val train = follow(main, DongXiaLingYingActivity::class.java)
        // The training screen is the camp activity, opened through the training entry.
        waitUntil { train.rvAdxlyHorizontal.adapter!!.itemCount == 2 && train.rvAdxlyVertical.adapter!!.itemCount == 2 }
        assertEquals("学习培训", train.findViewById<TextView>(R.id.tvTitleBar).text.toString())
        item(train.rvAdxlyHorizontal, 0).performClick() // 英语培训
        val list = follow(train, StudyListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvAdxlys)
        // The first category lists one class.
        waitUntil { goods(rv) == listOf("少儿英语启蒙班") }
        list.findViewById<View>(R.id.flAdxlysBtnTime).performClick()
        val classes = ShadowDialog.getLatestDialog() as MaterialDialog
        item(classes.recyclerView, 2).performClick() // 成人英语
        // The sub-class picked here has no goods, so the list shows one row with no title.
        waitUntil { rv.adapter!!.itemCount == 1 && goods(rv).isEmpty() }
        assertEquals("成人英语", list.findViewById<TextView>(R.id.tvAdxlysBtnTime).text.toString())
        list.findViewById<View>(R.id.flAdxlysBtnTime).performClick()
        // Item 1 brings back the one class.
        item((ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView, 1).performClick() // 少儿英语
        waitUntil { goods(rv).size == 1 }
        item(rv, 0).performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(CommodityDetailActivity::class.java.name, next.component!!.className)
        // That class is goods 105.
        assertEquals(105, next.getIntExtra("goodsId", 0))
    }

    @Test
    fun studyTrainingSubClassButtonWithoutClassesSaysNoData() {
        // The data extra is an empty list, so the sub-class button has nothing to offer.
        val list = start(StudyListActivity::class.java, android.content.Intent().putExtra("gcId", 3).putExtra("gcId1", 15)
            .putExtra("data", "[]")).get()
        list.findViewById<View>(R.id.flAdxlysBtnTime).performClick()
        assertEquals("暂无数据", lastToast())
    }

    @Test
    fun studyTrainingListPagesAfterAFailure() {
        // Eleven copies of goods 105 make the 12 classes.
        copies(Db.goods, Db.goodsRow(105)!!, "goods_id", 11) // 12 English classes: 10 a page
        val list = start(StudyListActivity::class.java, Intent().putExtra("gcId", 3).putExtra("gcId1", 12).putExtra("data", "[]")).get()
        val rv = list.findViewById<RecyclerView>(R.id.rvAdxlys)
        waitUntil { rv.adapter!!.itemCount == 10 }
        loadMoreAfterFailure(rv, 12)
    }

    @Test
    fun publicClassesByTabSortAndRegion() {
        val main = openMain()
        homeView(main).findViewById<View>(R.id.tvFhPublicClass).performClick()
        val pc = follow(main, PublicClassActivity::class.java)
        // The tabs and the two public classes must both have arrived.
        waitUntil { pc.tlApc.tabCount == 3 && goods(pc.rvApc).size == 2 }
        assertEquals(listOf("推荐", "语文", "数学"), (0 until 3).map { pc.tlApc.getTabAt(it)!!.text.toString() })
        // Tab 2 keeps only the math class.
        pc.tlApc.getTabAt(2)!!.select()
        waitUntil { goods(pc.rvApc) == listOf("初中数学思维公开课") }
        pc.tlApc.getTabAt(0)!!.select()
        waitUntil { goods(pc.rvApc).size == 2 }
        pc.flApcBtnPrice.performClick() // 1 -> 2: dearest first
        waitUntil { goods(pc.rvApc) == listOf("初中数学思维公开课", "小学语文阅读公开课") }
        // Hot order puts the reading class first.
        pc.flApcBtnHot.performClick()
        waitUntil { goods(pc.rvApc) == listOf("小学语文阅读公开课", "初中数学思维公开课") }
        pc.flApcBtnArea.performClick()
        pickArea("广东省")
        // Only the math class is in the picked province.
        waitUntil { goods(pc.rvApc) == listOf("初中数学思维公开课") }
        assertEquals("广东省", pc.tvApcBtnArea.text.toString())
        // Row 0 is the banner header, as the count of 11 below shows, so row 1 is the one class
        // left, goods 104.
        item(pc.rvApc, 1).performClick()
        assertEquals(104, shadowOf(pc).nextStartedActivity.getIntExtra("goodsId", 0))
    }

    @Test
    fun publicClassesPageAfterAFailure() {
        copies(Db.goods, Db.goodsRow(103)!!, "goods_id", 10) // 12 public classes: 10 a page
        val pc = start(PublicClassActivity::class.java).get()
        waitUntil { pc.rvApc.adapter!!.itemCount == 11 } // and the banner header
        // 13 rows means the 12 classes plus the header.
        loadMoreAfterFailure(pc.rvApc, 13)
    }
}
