// Stand-in for the app's server: mall home, categories, search, goods details, stores,
// favourites, store reviews and the flash sale.
package stub.server

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** Goods filtered by the common list fields: gc_id (any level), keyword, region_id, is_all_point. */
internal fun Call.filterGoods(list: List<Row>): List<Row> = list.filter { g ->
    (s("gc_id").isEmpty() || i("gc_id") in Db.classPath(g.i("gc_id"))) &&
        (s("keyword").isEmpty() || g.s("goods_name").contains(s("keyword")) || g.s("goods_advword").contains(s("keyword"))) &&
        (s("region_id").isEmpty() || i("region_id") == 0 || i("region_id") in Db.regionPath(g.i("region_id"))) &&
        (s("is_all_point") != "1" || g.i("is_point") == 1)
}

private fun Call.storeOrFail() = Db.store(i("store_id")) ?: fail("店铺不存在")

private fun Call.addFav(type: String, id: Int) {
    me()
    if (Db.isFav(member, type, id)) fail("您已经收藏过了", "10002")
    Db.favs += row("member_id" to mid, "type" to type, "id" to id, "fav_time" to now())
}

/** The flash-sale time slots of today: the two hours from each of the site's spike_hours (every two hours from 00:00). */
private fun slotStart(hour: Int) = LocalDate.now().atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toEpochSecond()

internal val mallRoutes = listOf(
    route("/api/mall/index") {
        val list = Db.goods.filter { it.i("store_type") == 1 }.sortedByDescending { it.i("goods_commend") }
        row("adv_list" to row("ad_mall_index_banner" to adv("ad_mall_index_banner"), "ad_mall_index_ad" to adv("ad_mall_index_ad")),
            "goods_list" to paged(list).map { Db.goodsOut(it, member) }, "navigation" to Db.navigation)
    },
    route("/api/search/category") {
        val type = if (s("store_type").isEmpty()) 1 else i("store_type")
        Db.classes.filter { it.i("store_type") == type }.map { c ->
            LinkedHashMap(c).apply { remove("children"); this["class2"] = c["children"] }
        }
    },
    route("/api/search/index") {
        val type = s("search_type")
        if (type == "9") {
            val list = Db.stores.filter {
                (s("store_type").isEmpty() || it.i("store_type") == i("store_type")) && it.s("store_name").contains(s("keyword"))
            }
            return@route paged(list).map { Db.storeOut(it, member) }
        }
        var list = filterGoods(Db.goods.filter { type.isEmpty() || it.i("store_type") == (if (type == "0") 0 else 1) })
        list = when (s("order")) {
            "1" -> list.sortedBy { it.d("goods_price") }
            "2" -> list.sortedByDescending { it.d("goods_price") }
            "5" -> list.sortedBy { it.i("goods_salenum") }
            "6" -> list.sortedByDescending { it.i("goods_salenum") }
            else -> list
        }
        paged(list).map { Db.goodsOut(it, member) }
    },
    route("/api/Cpgoods/index") { goodsDetail() },
    route("/api/goods/index") { goodsDetail() },
    route("/api/memberfavorites/goods") {
        if (s("goods_id").isEmpty() && s("store_id").isNotEmpty()) addFav("store", storeOrFail().i("store_id"))
        else addFav("goods", (Db.goodsRow(i("goods_id")) ?: fail("商品不存在")).i("goods_id"))
        ""
    },
    route("/api/memberfavorites/store") { addFav("store", storeOrFail().i("store_id")); "" },
    route("/api/memberfavorites/delfavorites") {
        me()
        val ids = s("fav_id").split(',').map { it.trim() }
        Db.favs.removeAll { it.i("member_id") == mid && it["type"] == s("type").ifEmpty { "goods" } && it.s("id") in ids }
        ""
    },
    route("/api/memberfavorites/fglist") {
        me()
        val list = mine(Db.favs).filter { it["type"] == "goods" }.sortedByDescending { it.i("fav_time") }
            .mapNotNull { Db.goodsRow(it.i("id")) }.filter { it.i("store_type") == i("store_type") }
        paged(list).map { Db.goodsOut(it, member) }
    },
    route("/api/memberfavorites/fslist") {
        me()
        paged(mine(Db.favs).filter { it["type"] == "store" }.mapNotNull { Db.store(it.i("id")) }).map { Db.storeOut(it, member) }
    },
    route("/api/store/index") {
        val st = storeOrFail()
        val own = Db.goods.filter { it.i("store_id") == st.i("store_id") }
        fun out(l: List<Row>) = l.take(4).map { Db.goodsOut(it, member) }
        row("store_info" to Db.storeOut(st, member), "isFavorites" to if (Db.isFav(member, "store", st.i("store_id"))) 1 else 0,
            "hot_goods_list" to out(own.sortedByDescending { it.i("goods_salenum") }),
            "new_goods_list" to out(own.sortedByDescending { it.i("goods_addtime") }),
            "recommended_goods_list" to out(own.filter { it.i("goods_commend") == 1 }))
    },
    route("/api/store/goods_all") {
        val st = storeOrFail()
        val own = Db.goods.filter { it.i("store_id") == st.i("store_id") }
        var list = filterGoods(own).filter { s("goods_boutique") != "1" || it.i("goods_commend") == 1 }
        list = when (s("order_key")) {
            "1" -> list.sortedByDescending { it.i("goods_addtime") }
            "3" -> list.sortedByDescending { it.i("goods_salenum") }
            else -> list
        }
        val classIds = own.map { Db.classPath(it.i("gc_id")).let { p -> if (st.i("store_type") == 0) p.first() else p.last() } }.distinct()
        row("goods_list" to paged(list).map { Db.goodsOut(it, member) },
            "store_class" to classIds.mapNotNull { Db.classById[it]?.pick("gc_id", "gc_name", "gc_parent_id", "store_type") })
    },
    route("/api/store/details") { Db.storeOut(storeOrFail(), member) },
    route("/api/store/comments_list") {
        val st = storeOrFail()
        val all = Db.comments.filter { it.i("geval_storeid") == st.i("store_id") }.sortedByDescending { it.i("geval_id") }
        val list = all.filter {
            val sc = it.i("geval_scores")
            (s("image") != "1" || (it["geval_image"] as List<*>).isNotEmpty()) &&
                when (s("type")) { "1" -> sc >= 4; "2" -> sc == 3; "3" -> sc <= 2; else -> true }
        }
        row("comments_list" to paged(list).map { Db.commentOut(it) }, "store_evaluate_info" to Db.evaluateInfo(all))
    },
    route("/api/showgroupbuy/groupbuy_list") {
        val nowHour = LocalTime.now().hour / 2 * 2
        val classes = (Db.site["spike_hours"] as List<*>).map { (it as Number).toInt() }.map { h ->
            row("class_id" to h / 2 + 1, "class_name" to String.format("%02d:00", h), "is_online" to (h == nowHour))
        }
        val hour = ((if (s("class").isEmpty()) nowHour / 2 + 1 else i("class")) - 1).coerceIn(0, 11) * 2
        val list = Db.groupbuys.mapNotNull { gb ->
            val g = Db.goodsRow(gb.i("goods_id")) ?: return@mapNotNull null
            val start = slotStart(hour)
            g.pick("goods_id", "goods_commonid", "goods_name", "goods_image", "goods_price", "goods_marketprice", "goods_storage",
                "store_id", "store_name", "is_platform_store", "is_point", "point_money", "point_rate", "gc_id",
                "share_title", "share_description", "share_image").apply {
                putAll(gb)
                this["groupbuy_name"] = g["goods_name"]; this["groupbuy_state"] = 20; this["gclass_id"] = hour / 2 + 1
                this["groupbuy_starttime"] = start; this["groupbuy_endtime"] = start + 7200
                this["goodsStatus"] = when {
                    now() < start -> 1
                    now() >= start + 7200 -> 2
                    gb.i("groupbuy_buy_quantity") >= gb.i("total_limit") -> 3
                    else -> 0
                }
            }
        }
        row("groupbuy_class" to classes, "groupbuy_list" to paged(list))
    },
)

private fun Call.goodsDetail(): Row {
    val g = Db.goodsRow(i("goods_id")) ?: fail("商品不存在")
    val st = Db.store(g.i("store_id"))!!
    return row("goods_info" to Db.goodsOut(g, member), "isFavorites" to if (Db.isFav(member, "goods", g.i("goods_id"))) 1 else 0,
        "store_info" to st.pick("store_id", "store_name", "store_logo", "store_phone", "live_store_tel"))
}
