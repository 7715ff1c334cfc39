// Stand-in for the app's server: merchant entry and merchant centre, agent, area centre,
// manage centre and branch company applications, agent bonuses and team.
// An application is accepted at once (state "11", awaiting the fee); paying it gives state "40".
package stub.server

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val month = DateTimeFormatter.ofPattern("yyyy-MM").withZone(ZoneId.systemDefault())
private val kindNames =
    mapOf("merchant" to "商家", "agent" to "代理商", "area" to "区域代理", "manage" to "管理中心", "company" to "分公司")

private fun inMonth(t: Long, date: String) = date.isEmpty() || month.format(Instant.ofEpochSecond(t)) == date

/**
 * Stores an application of [kind] with [data]; refused while one is under way or done. Its id fields
 * (`*_id`) are kept as numbers, a value that isn't a number as none.
 */
private fun Call.applyFor(kind: String, data: Row, fee: String): Any {
    val m = me()
    if (Db.apps["$mid:$kind"]?.s("state") in listOf("11", "40")) fail("您已提交过申请，请勿重复提交")
    data.keys.filter { it.endsWith("_id") }.forEach { data[it] = data.s(it).toDoubleOrNull()?.toInt() }
    val t = now()
    data.putAll(row("pay_sn" to "A" + Db.id(), "application_time" to t, "pay_amount" to fee, "paying_amount" to fee, "pay_status" to 0,
        "application_status" to 1, "member_id" to mid, "member_name" to m["member_name"], "memberid" to mid,
        "membername" to m["member_name"]))
    Db.apps["$mid:$kind"] = row("state" to "11", "data" to data, "fee" to fee, "process" to mutableListOf(
        row("time" to t, "state" to "10", "message" to "提交申请"),
        row("time" to t, "state" to "11", "message" to "审核通过，请支付相关费用")))
    Db.message(mid, 0, "${kindNames[kind]}申请已通过审核", "<p>请支付相关费用完成开通。</p>")
    return ""
}

/** AgentInfoBean of [kind] for the calling member. */
private fun Call.info(kind: String): Row {
    val m = me()
    val app = Db.apps["$mid:$kind"]
    val last = app?.rows("process")?.lastOrNull()
    val state = app?.s("state") ?: "0"
    return row("member_info" to agentMember(m, kind), "process" to (app?.get("process") ?: emptyList<Row>()),
        "next" to row("time" to (last?.get("time") ?: now()), "state" to state, "message" to (last?.get("message") ?: "未申请"),
            "pay" to if (state == "11") "1" else "0", "site_phone" to Db.site["site_phone"], "paying_amount" to app?.get("fee"),
            "data" to app?.get("data")))
}

/** Pays the fee of an approved application of [kind]; [done] runs once it is paid. */
private fun Call.payFee(kind: String, done: (Row) -> Unit = {}): Row {
    me()
    val app = Db.apps["$mid:$kind"]?.takeIf { it.s("state") == "11" } ?: fail("当前没有需要支付的申请")
    val data = app.obj("data")
    return settle(data.s("pay_sn"), app.d("fee"), "${kindNames[kind]}费用") { pay ->
        app["state"] = "40"
        app.rows("process") += row("time" to now(), "state" to "40", "message" to "支付成功")
        data["pay_status"] = 1; data["pay_type"] = pay; data["pay_time"] = now(); data["application_status"] = 2
        done(app)
    }
}

/**
 * Sets [mobile]'s application of [kind] to [state] after its submit step, with a step [message] (made when
 * missing). A refusal ("1") of a merchant entry also has a review step before it, as its error screen reads.
 */
internal fun setApp(mobile: String, kind: String, state: String, message: String) {
    val mid = Db.memberByMobile(mobile)!!.i("member_id")
    val app = Db.apps.getOrPut("$mid:$kind") { row("data" to row("id" to Db.id()), "fee" to "0.00") }
    val p = app.rows("process").apply { while (size > 1) removeAt(1) }
    if (p.isEmpty()) p += row("time" to now(), "state" to "10", "message" to "提交申请")
    if (state == "1" && kind == "merchant") p += row("time" to now(), "state" to "10", "message" to "平台审核")
    p += row("time" to now(), "state" to state, "message" to message)
    app["state"] = state
}

private fun agentMember(m: Row, kind: String): Row {
    val parent = Db.member(m.i("parent_id"))
    val gr = Db.grade(m.i("level"))
    return row("member_id" to m.s("member_id"), "member_mobile" to m["member_mobile"], "member_nickname" to m["member_nickname"],
        "member_truename" to m["member_truename"], "member_avatart" to m["member_avatar"], "level_name" to gr["level_name"],
        "level_icon" to gr["level_icon"], "agent_name" to kindNames[kind], "agent_icon" to gr["level_icon"],
        "parent_id" to (parent?.s("member_id") ?: "0"), "parent_name" to (parent?.get("member_nickname") ?: "平台"),
        "parent_icon" to (parent?.get("member_avatar") ?: ""), "team_count" to Db.members.count { it.i("parent_id") == m.i("member_id") },
        "account_amount" to money(Db.bonuses.filter { it.i("member_id") == m.i("member_id") }.sumOf { it.d("get_amount") }),
        "tips" to "邀请好友注册并消费可获得分享奖励", "readme" to "")
}

internal val applyRoutes = listOf(
    route("/api/sellerjoinin/step") { info("merchant") },
    route("/api/sellerjoinin/step1") { row("agreement" to Db.article("open_store")?.get("article_content"), "industry" to Db.industries) },
    route("/api/sellerjoinin/step2") {
        val d = fields()
        need("company_name", "请填写企业名称"); need("contacts_name", "请填写企业法人"); need("contacts_phone", "请填写联系电话")
        need("contacts_email", "请填写电子邮箱"); need("company_address_detail", "请填写详细地址"); need("company_address", "请填写省市区地址")
        val ind = Db.industries.firstOrNull { it.s("storeclass_id") == s("storeclass_id") } ?: fail("请选择所属行业")
        d["company_province_id"] = i("province_id"); d["store_name"] = s("company_name"); d["seller_name"] = me()["member_name"]
        d["storeclass_name"] = ind["storeclass_name"]; d["storeclass_bail"] = ind.i("storeclass_bail"); d["store_type"] = i("store_type")
        applyFor("merchant", d, ind.s("storeclass_bail"))
    },
    route("/api/sellerjoinin/pay") {
        payFee("merchant") { app ->
            val d = app.obj("data")
            val st = row("store_id" to Db.id(), "store_name" to d["company_name"], "store_type" to if (d.i("store_type") == 0) 0 else 1,
                "is_platform_store" to 0, "store_collect" to 0, "store_phone" to d["contacts_phone"], "live_store_tel" to d["contacts_phone"],
                "store_email" to d["contacts_email"], "area_info" to d["company_address"], "store_address" to d["company_address_detail"],
                "store_introduce" to d["remark"], "store_addtime" to now(), "region_id" to d.i("district_id"), "member_id" to d["member_id"],
                "store_logo" to "https://img.example/store.png", "store_banner" to "https://img.example/store_banner.png")
            Db.stores += st
            app["store_id"] = st["store_id"]
        }
    },
    route("/api/seller/index") {
        me()
        val sid = Db.apps["$mid:merchant"]?.takeIf { it.s("state") == "40" }?.i("store_id") ?: fail("您还不是商家")
        val list = Db.orders.filter { it.i("store_id") == sid }.sortedByDescending { it.i("order_id") }
        row("store_avaliable_money" to money(list.filter { it.i("order_state") >= 20 }.sumOf { it.d("order_amount") }),
            "url" to Db.site["seller_url"], "order_list" to paged(list).map { orderOut(it) })
    },
    route("/api/agent/application") {
        val d = fields()
        need("realname", "姓名不能为空！"); need("mobile", "联系电话不能为空！"); need("email", "电子邮箱不能为空！")
        need("industry", "行业不能为空！"); need("profession", "职业不能为空！")
        d["area_info"] = s("areainfo"); d["agent_memberid"] = mid; d["agent_membername"] = me()["member_name"]; d["as_id"] = 1
        d["agent_id"] = Db.id()
        applyFor("agent", d, Db.site.obj("fees").s("agent"))
    },
    route("/api/agent/get_info") { info("agent") },
    route("/api/agent/dlpay") { payFee("agent") { app -> app.obj("data")["as_id"] = 2 } },
    route("/api/agent/bonus_list") {
        me()
        paged(mine(Db.bonuses).filter { (s("grade").isEmpty() || it.s("grade") == s("grade")) && inMonth(it.i("addtime").toLong(), s("date")) }
            .sortedByDescending { it.i("addtime") })
    },
    route("/api/agent/bonus_detail") { me(); mine(Db.bonuses).firstOrNull { it.s("id") == s("id") } ?: fail("记录不存在") },
    route("/api/agent/team") {
        me()
        val team = Db.members.filter {
            it.i("parent_id") == mid && (i("grade") == 0 || it.i("level") == i("grade")) && inMonth(it.i("member_addtime").toLong(), s("date"))
        }
        paged(team).map { t ->
            val gr = Db.grade(t.i("level"))
            t.pick("member_id", "member_mobile", "member_name", "member_nickname", "member_truename", "member_avatar", "member_addtime").apply {
                this["level_name"] = gr["level_name"]; this["level_icon"] = gr["level_icon"]; this["member_exppoints"] = 0
                this["child_count"] = Db.members.count { it.i("parent_id") == t.i("member_id") }
            }
        }
    },
    route("/api/agentarea/application") {
        val d = fields()
        need("company_name", "请填写企业名称"); need("company_industry_id", "请选择所属行业"); need("legal_name", "请填写法人姓名")
        need("company_mobile", "请填写联系电话"); need("area_info", "办公地址不能为空！")
        d["id"] = Db.id()
        applyFor("area", d, Db.site.obj("fees").s("area"))
    },
    route("/api/agentarea/get_info") { info("area") },
    route("/api/agentarea/qypay") { payFee("area") },
    route("/api/agentmanage/application") {
        val m = me()
        val d = row("id" to Db.id(), "realname" to m["member_truename"], "mobile" to m["member_mobile"])
        applyFor("manage", d, Db.site.obj("fees").s("manage"))
    },
    route("/api/agentmanage/get_info") { info("manage") },
    route("/api/agentmanage/glpay") { payFee("manage") },
    route("/api/agentcompany/get_info") { info("company") },
)
