// Stand-in for the app's server: home, service products (camps, public classes, study training),
// study videos and live classes, star teachers and past cases.
package stub.server

import java.time.LocalDate
import java.time.ZoneId

private fun day(s: String, end: Boolean = false): Long? = runCatching {
    LocalDate.parse(s.trim()).let { if (end) it.plusDays(1) else it }.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
}.getOrNull()

private fun services() = Db.goods.filter { it.i("store_type") == 0 }

internal val studyRoutes = listOf(
    route("/api/index") {
        val banner = adv("ad_product_index_banner")
        row("adv_list" to listOf("ad_product_index_banner", "ad_product_index_ad_2", "ad_product_index_ad_3", "ad_product_index_poster",
            "ad_product_index_poster02", "ad_product_index_poster03").associateWith { Db.advs[it] ?: banner },
            "navigation" to Db.navigation,
            "notice" to Db.articles.filter { it.i("ac_id") == 1 }.map { it.pick("ac_id", "article_id", "article_title") })
    },
    route("/api/index/classGoodsList") {
        Db.classes.filter { it.i("store_type") == 0 }.map { c ->
            row("gc_id" to c["gc_id"], "gc_name" to c["gc_name"],
                "gc_list" to services().filter { it.i("gc_id_1") == c.i("gc_id") }.take(4).map { Db.goodsOut(it, member) })
        }
    },
    route("/api/Cpgoods/indexs") {
        row("adv_list" to listOf("ad_cpgoods_index_ad", "ad_cpgoods_index_adn", "ad_cpgoods_index_ads").associateWith { Db.advs[it] })
    },
    route("/api/Cpgoods/onesGoodsClass") {
        paged(Db.classById[i("gc_id")]?.rows("children") ?: emptyList<Row>())
    },
    route("/api/Cpgoods/goodsRecommend") {
        val list = services().filter { s("gc_id").isEmpty() || it.i("gc_id_1") == i("gc_id") }.sortedByDescending { it.i("good_num") }
        row("gc_list" to paged(list).map { Db.goodsOut(it, member) })
    },
    route("/api/Cpgoods/onesGoodsListClass") {
        val from = day(s("start_time"))
        val to = day(s("end_time"), true)
        var list = services().filter { g ->
            val path = Db.classPath(g.i("gc_id"))
            val open = day(g.s("opening_time")) ?: 0
            (s("gc_id").isEmpty() || i("gc_id") in path) && (s("gc_id_1").isEmpty() || i("gc_id_1") in path) &&
                (s("gc_id_2").isEmpty() || i("gc_id_2") in path) && (from == null || open >= from) && (to == null || open < to) &&
                (s("region_id").isEmpty() || i("region_id") == 0 || i("region_id") in Db.regionPath(g.i("region_id")))
        }
        list = when (s("price_order")) {
            "1" -> list.sortedBy { it.d("goods_price") }
            "2" -> list.sortedByDescending { it.d("goods_price") }
            "3" -> list.sortedByDescending { it.i("goods_addtime") }
            "4" -> list.sortedByDescending { it.i("good_num") }
            else -> list
        }
        row("gc_list" to paged(list).map { Db.goodsOut(it, member) })
    },
    route("/api/study/studyclass") { row("class_list" to Db.studyClasses, "member_grade" to Db.grades) },
    route("/api/study/index") {
        val until = day(s("publish_time"), true)
        val list = Db.studies.filter {
            (s("sc_id").isEmpty() || it.i("sc_id") == i("sc_id")) && (i("grade") == 0 || it.i("level") == i("grade")) &&
                (until == null || it.i("study_time") < until)
        }.sortedByDescending { it.i("study_time") }
        paged(list).map { LinkedHashMap(it).apply { remove("study_video"); remove("study_content") } }
    },
    route("/api/study/detail") {
        val st = Db.studies.firstOrNull { it.s("study_id") == s("study_id") } ?: fail("课程不存在")
        st["view"] = st.i("view") + 1
        LinkedHashMap(st).apply {
            this["play_state"] = member != null; this["tips"] = "登录后即可观看"; this["is_live"] = if (st.i("sc_id") == 5) 1 else 0
            this["study_url"] = "https://app.learning.example/html/testStudy.html?study_id=${st.s("study_id")}"
        }
    },
    route("/api/Teacher/teacherList") {
        row("new_teacher_list" to Db.teachers.filter { s("store_id").isEmpty() || it.i("store_id") == i("store_id") })
    },
    route("/api/pastcase/index") {
        paged(Db.cases.filter {
            (s("store_id").isEmpty() || it.i("store_id") == i("store_id")) &&
                (s("category_id").isEmpty() || it.i("category_id") == i("category_id")) &&
                (s("region_id").isEmpty() || i("region_id") in Db.regionPath(it.i("region_id")))
        }.sortedByDescending { it.i("created_at") })
    },
)

internal fun adv(k: String): Any? = Db.advs[k]
