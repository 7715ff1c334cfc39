// Stand-in for the app's server: the in-memory state, seeded from seed.json, and the helpers
// that several endpoint groups share (goods and store rows, points, messages, comments).
package stub.server

import java.io.File

internal object Db {
    lateinit var site: Row
    lateinit var advs: Row
    var regions = mutableListOf<Row>()
    val regionById = mutableMapOf<Int, Row>()
    var classes = mutableListOf<Row>()
    val classById = mutableMapOf<Int, Row>()
    var stores = mutableListOf<Row>()
    var goods = mutableListOf<Row>()
    var groupbuys = mutableListOf<Row>()
    var navigation = mutableListOf<Row>()
    var studyClasses = mutableListOf<Row>()
    var studies = mutableListOf<Row>()
    var teachers = mutableListOf<Row>()
    var cases = mutableListOf<Row>()
    var articles = mutableListOf<Row>()
    var industries = mutableListOf<Row>()
    var reasons = mutableListOf<Row>()
    var grades = mutableListOf<Row>()
    var banks = mutableListOf<Row>()

    // State changed by requests.
    var members = mutableListOf<Row>()
    var addresses = mutableListOf<Row>()
    var orders = mutableListOf<Row>()
    var comments = mutableListOf<Row>()
    var messages = mutableListOf<Row>()
    val carts = mutableListOf<Row>()
    val cards = mutableListOf<Row>()
    val favs = mutableListOf<Row>()
    val students = mutableListOf<Row>()
    val logs = mutableListOf<Row>()
    val transfers = mutableListOf<Row>()
    val bonuses = mutableListOf<Row>()
    val feedbacks = mutableListOf<Row>()

    /** Applications by "memberId:kind" (kind merchant, agent, area, manage). */
    val apps = mutableMapOf<String, Row>()
    val tokens = mutableMapOf<String, Row>()
    val codes = mutableMapOf<String, String>()

    /** Payments waiting for the provider's callback, by pay_sn. */
    val pending = LinkedHashMap<String, () -> Unit>()
    val likes = mutableSetOf<String>()

    /** Members whose pay password was checked since their last points payment. */
    val pdChecked = mutableSetOf<Int>()
    private var seq = 1000
    fun id() = ++seq
    val started = now()

    @Suppress("UNCHECKED_CAST")
    fun load() {
        val text = ApiServer::class.java.classLoader?.getResourceAsStream("seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: File("stubs/server/seed.json").readText()
        val seed = gson.fromJson(text, Map::class.java) as Map<String, Any?>
        fun list(k: String) = (seed[k] as? List<Row> ?: emptyList()).toMutableList()
        listOf(carts, cards, favs, students, logs, transfers, bonuses, feedbacks).forEach { it.clear() }
        listOf(apps, tokens, codes, pending).forEach { it.clear() }
        likes.clear(); pdChecked.clear(); seq = 1000
        site = seed["site"] as Row
        advs = seed["advs"] as Row
        for (list in advs.values) for (a in list as List<Row>) { a["adv_id"] = id(); a["adv_code"] = "https://img.example/adv${a["adv_id"]}.png" }
        regions = list("regions"); regionById.clear()
        fun area(r: Row, parent: Int, deep: Int) {
            r["area_parent_id"] = parent; r["area_deep"] = deep; regionById[r.i("area_id")] = r
            (r["children"] as? List<Row>)?.forEach { area(it, r.i("area_id"), deep + 1) }
        }
        regions.forEach { area(it, 0, 1) }
        classes = list("classes"); classById.clear()
        fun cls(c: Row, parent: Int, storeType: Int) {
            c["gc_parent_id"] = parent; c["store_type"] = storeType; c["pic"] = "https://img.example/class${c.s("gc_id")}.png"
            classById[c.i("gc_id")] = c
            (c["children"] as? List<Row>)?.forEach { cls(it, c.i("gc_id"), storeType) }
        }
        classes.forEach { cls(it, 0, it.i("store_type")) }
        stores = list("stores")
        goods = list("goods")
        for (g in goods) {
            val st = store(g.i("store_id"))!!
            val path = classPath(g.i("gc_id"))
            g["gc_id_1"] = path[0]; g["gc_id_2"] = path.getOrElse(1) { 0 }; g["gc_id_3"] = path.getOrElse(2) { 0 }
            g["itemType"] = if (path[0] == 1) 1 else 2
            g["goods_commonid"] = g["goods_id"]
            g["goods_image"] = "https://img.example/goods${g.s("goods_id")}.png"
            g["goods_addtime"] = st.i("store_addtime") + g.i("goods_id") * 86400
            g.putIfAbsent("tags", mutableListOf<String>())
            g.putIfAbsent("goods_salenum", 0)
            for (k in listOf("store_name", "store_type", "is_platform_store", "live_store_tel", "region_id")) g[k] = st[k]
            g["storelist"] = row("store_phone" to st["store_phone"])
            g["share_title"] = g["goods_name"]; g["share_description"] = g["goods_advword"]; g["share_image"] = g["goods_image"]
        }
        groupbuys = list("groupbuys")
        navigation = list("navigation")
        navigation.forEach { it["nav_image"] = "https://img.example/nav${it.s("nav_id")}.png" }
        grades = list("grades")
        grades.forEach { it["level_icon"] = "https://img.example/level${it.s("level")}.png" }
        studyClasses = list("study_classes")
        studies = list("studies")
        for (s in studies) {
            s["study_pic"] = "https://img.example/study${s.s("study_id")}.png"
            s["starttime"] = s.remove("start_offset")?.let { started + (it as Number).toLong() } ?: s.i("study_time")
            s["endtime"] = s.remove("end_offset")?.let { started + (it as Number).toLong() } ?: (s.i("study_time") + 3600)
            val gr = grade(s.i("level"))
            s["level_name"] = gr["level_name"]; s["level_icon"] = gr["level_icon"]
            s["share_title"] = s["study_title"]; s["share_image"] = s["study_pic"]; s["share_description"] = s["study_title"]
        }
        teachers = list("teachers")
        teachers.forEach {
            it["teacher_pic"] = "https://img.example/teacher${it.s("teacher_id")}.png"
            it["teacher_description"] = it["teacher_profile"]
        }
        cases = list("cases")
        cases.forEach { it["case_pic"] = "https://img.example/case${it.s("case_id")}.png" }
        articles = list("articles")
        articles.forEach { it["article_time"] = started; it["article_show"] = 1 }
        industries = list("industries")
        reasons = list("reasons")
        banks = list("banks")
        banks.forEach { it["banklogo"] = "https://img.example/bank_${it.s("abbreviation")}.png" }
        members = mutableListOf(); list("members").forEach { newMember(it) }
        addresses = list("addresses")
        addresses.forEach { it["address_id"] = id() }
        orders = mutableListOf()
        for (o in list("orders")) {
            val m = member(o.i("member_id"))!!
            val items = (o["goods"] as List<List<Number>>).map { (id, n) ->
                goodsRow(id.toInt())!!.let { Item(it, n.toInt(), it.d("goods_price"), false) }
            }
            makeOrders(m, items, addresses.firstOrNull { it.i("member_id") == m.i("member_id") }, "", "P" + id()).forEach { od ->
                setPaid(od, "points")
                if (o.i("order_state") >= 30) { od["order_state"] = 30; od["shipping_time"] = now() }
                if (o.i("order_state") >= 40) { od["order_state"] = 40; od["finnshed_time"] = now() }
            }
        }
        comments = mutableListOf()
        for (c in list("comments")) addComment(member(c.i("member_id"))!!, goodsRow(c.i("goods_id"))!!, null, c.i("scores"), c.s("content"),
            emptyList())
        messages = mutableListOf()
        list("messages").forEach { message(it.i("member_id"), it.i("message_type"), it.s("message_title"), it.s("message_body")) }
    }

    fun member(id: Int) = members.firstOrNull { it.i("member_id") == id }
    fun memberByMobile(mobile: String) = members.firstOrNull { it.s("member_mobile") == mobile }
    fun store(id: Int) = stores.firstOrNull { it.i("store_id") == id }
    fun goodsRow(id: Int) = goods.firstOrNull { it.i("goods_id") == id }
    fun grade(level: Int) = grades.firstOrNull { it.i("level") == level } ?: grades.first()
    fun article(code: String) = articles.firstOrNull { it.s("code") == code }

    /** Ids from the top class down to [gcId]. */
    fun classPath(gcId: Int): List<Int> {
        val c = classById[gcId] ?: return listOf(gcId)
        return if (c.i("gc_parent_id") == 0) listOf(gcId) else classPath(c.i("gc_parent_id")) + gcId
    }

    /** Ids from [areaId] up to its province. */
    fun regionPath(areaId: Int): List<Int> =
        regionById[areaId]?.let { listOf(areaId) + regionPath(it.i("area_parent_id")) } ?: emptyList()

    /** Adds a member with defaults for what the seed or the register form leaves out. */
    fun newMember(m: Row): Row {
        if (m.i("member_id") == 0) m["member_id"] = id()
        val mobile = m.s("member_mobile")
        m.putIfAbsent("member_nickname", "用户" + mobile.takeLast(4))
        m["member_name"] = mobile
        m.putIfAbsent("member_avatar", "https://img.example/avatar.png")
        m.putIfAbsent("member_auth_state", 0)
        m.putIfAbsent("level", 1)
        m.putIfAbsent("parent_id", 0)
        m.putIfAbsent("member_addtime", now())
        m["reward_point"] = m.d("reward_point"); m["consumption_point"] = m.d("consumption_point")
        members += m
        return m
    }

    /** Changes a member's reward or consumption points ([kind] "reward" / "consumption") and logs it. */
    fun points(m: Row, kind: String, delta: Double, stage: String, desc: String, extra: Row = row()): Row {
        m["${kind}_point"] = m.d("${kind}_point") + delta
        val log = row("pl_id" to id().toString(), "member_id" to m["member_id"], "pl_memberid" to m["member_id"],
            "pl_membername" to m["member_name"], "pl_points" to delta, "pl_addtime" to now(), "pl_stage" to stage, "pl_desc" to desc,
            "pl_type" to if (kind == "reward") 2 else 1, "kind" to kind)
        log.putAll(extra)
        logs += log
        return log
    }

    /** Takes [amount] points of [kind] or refuses with 积分不足. */
    fun spend(m: Row, kind: String, amount: Double, stage: String, desc: String, extra: Row = row()): Row {
        if (m.d("${kind}_point") + 1e-9 < amount) fail(if (kind == "reward") "奖励积分不足" else "消费积分不足")
        return points(m, kind, -amount, stage, desc, extra)
    }

    fun message(memberId: Int, type: Int, title: String, body: String) {
        messages += row("message_id" to id(), "member_id" to memberId, "message_type" to type, "message_title" to title,
            "message_body" to body, "message_time" to now().toString(), "is_read" to 0, "from_member_name" to "学学汇")
    }

    /** A review of [g] by [m] (geval_* keys of Comments / MemberEvaluateBean). */
    fun addComment(m: Row, g: Row, order: Row?, scores: Int, content: String, images: List<String>) {
        comments += row("geval_id" to id(), "geval_goodsid" to g["goods_id"], "geval_goodsname" to g["goods_name"],
            "geval_goodsimage" to g["goods_image"], "geval_goodsprice" to g["goods_price"], "geval_storeid" to g["store_id"],
            "geval_storename" to g["store_name"], "geval_orderid" to order?.get("order_id"), "geval_orderno" to order?.get("order_sn"),
            "geval_scores" to scores.coerceIn(1, 5), "geval_content" to content, "geval_image" to images, "geval_isanonymous" to 0,
            "geval_addtime" to now(), "geval_frommemberid" to m["member_id"], "geval_frommembername" to m["member_name"],
            "geval_state" to 0, "good_num" to 0, "member_id" to m["member_id"])
    }

    fun commentOut(c: Row): Row {
        val m = member(c.i("member_id"))
        return LinkedHashMap(c).apply {
            this["member_info"] = row("member_avatar" to m?.get("member_avatar"), "member_nickname" to m?.get("member_nickname"),
                "level_icon" to grade(m?.i("level") ?: 1)["level_icon"])
            this["goods_info"] = row("goods_name" to c["geval_goodsname"], "goods_price" to c["geval_goodsprice"],
                "goods_image" to c["geval_goodsimage"])
        }
    }

    fun isFav(m: Row?, type: String, id: Int) =
        m != null && favs.any { it.i("member_id") == m.i("member_id") && it["type"] == type && it.i("id") == id }

    /** A goods or service product as Goods / Gc JSON. */
    fun goodsOut(g: Row, m: Row?): Row {
        val own = comments.filter { it.i("geval_goodsid") == g.i("goods_id") }
        val fav = if (isFav(m, "goods", g.i("goods_id"))) 1 else 0
        return LinkedHashMap(g).apply {
            this["isFavorites"] = fav; this["is_favorites"] = fav
            this["evaluation_count"] = own.size
            this["goods_evaluate_info"] = row("good_percent" to goodPercent(own).toString())
            this["goods_collect"] = favs.count { it["type"] == "goods" && it.i("id") == g.i("goods_id") }
            store(g.i("store_id"))?.let { this["store_logo"] = it["store_logo"] }
        }
    }

    fun goodPercent(list: List<Row>) = if (list.isEmpty()) 100 else list.count { it.i("geval_scores") >= 4 } * 100 / list.size

    /** A store as the store rows of StoreIndexBean, StoreDetailsBean and the store list (Goods). */
    fun storeOut(st: Row, m: Row?): Row {
        val own = comments.filter { it.i("geval_storeid") == st.i("store_id") }
        val fav = if (isFav(m, "store", st.i("store_id"))) 1 else 0
        return LinkedHashMap(st).apply {
            this["goods_count"] = goods.count { it.i("store_id") == st.i("store_id") }
            this["store_collect"] = st.i("store_collect") + favs.count { it["type"] == "store" && it.i("id") == st.i("store_id") }
            this["isFavorites"] = fav; this["is_favorites"] = fav
            this["store_slide"] = listOf(row("image" to st["store_banner"], "url" to ""))
            this["store_evaluate"] = evaluateInfo(own)
            this["store_sales"] = goods.filter { it.i("store_id") == st.i("store_id") }.sumOf { it.i("goods_salenum") }
            this["store_credit_percent"] = goodPercent(own)
        }
    }

    fun evaluateInfo(list: List<Row>): Row {
        val good = list.count { it.i("geval_scores") >= 4 }
        val bad = list.count { it.i("geval_scores") <= 2 }
        val n = maxOf(list.size, 1)
        return row("all" to list.size, "good" to good, "normal" to list.size - good - bad, "bad" to bad,
            "geval_image" to list.count { (it["geval_image"] as List<*>).isNotEmpty() }, "store_percent" to goodPercent(list),
            "good_star" to if (list.isEmpty()) 5 else list.sumOf { it.i("geval_scores") } / list.size,
            "star_average" to if (list.isEmpty()) 5 else list.sumOf { it.i("geval_scores") } / list.size,
            "normal_percent" to (list.size - good - bad) * 100 / n, "bad_percent" to bad * 100 / n)
    }
}
