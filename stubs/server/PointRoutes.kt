// Stand-in for the app's server: reward and consumption points (balances, logs, recharge,
// transfer between members, withdrawal).
package stub.server

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val month = DateTimeFormatter.ofPattern("yyyy-MM").withZone(ZoneId.systemDefault())
private fun kindOf(type: String) = if (type == "1" || type == "2") "reward" else "consumption"
private fun proportion(kind: String) = Db.site.obj("proportion").d(kind)

/** Log list of one kind, filtered by search_type (all/expend/income) and date (yyyy-MM). */
private fun Call.pointLog(kind: String): Row {
    me()
    val list = mine(Db.logs).filter {
        it["kind"] == kind && (s("date").isEmpty() || month.format(Instant.ofEpochSecond(it.i("pl_addtime").toLong())) == s("date"))
    }
    val shown = list.filter { when (s("search_type")) { "expend" -> it.d("pl_points") < 0; "income" -> it.d("pl_points") > 0; else -> true } }
    return row("income" to list.filter { it.d("pl_points") > 0 }.sumOf { it.d("pl_points") },
        "expend" to list.filter { it.d("pl_points") < 0 }.sumOf { it.d("pl_points") },
        "list_log" to paged(shown.sortedByDescending { it.i("pl_id") }))
}

private fun person(prefix: String, m: Row) = row("${prefix}_member_id" to m.s("member_id"), "${prefix}_member_name" to m["member_name"],
    "${prefix}_member_nickname" to m["member_nickname"], "${prefix}_member_avatar" to m["member_avatar"])

internal val pointRoutes = listOf(
    route("/api/memberpoints/index") {
        val m = me()
        m.pick("member_id", "member_name", "member_nickname", "member_truename", "member_avatar", "member_auth_state").apply {
            this["reward_point"] = money(m.d("reward_point")); this["consumption_point"] = money(m.d("consumption_point"))
            this["level_name"] = Db.grade(m.i("level"))["level_name"]
        }
    },
    route("/api/memberpoints/reward_log") { pointLog("reward") },
    route("/api/memberpoints/consumption_log") { pointLog("consumption") },
    route("/api/memberpoints/log") {
        me()
        val log = Db.logs.firstOrNull { it.s("pl_id") == s("id") && it.i("pl_memberid") == mid } ?: fail("记录不存在")
        val out = row("payment_time" to "", "pdc_addtime" to "", "tp_time" to "", "payment_code" to "", "pay_sn" to "")
        log.keys.forEach { out[it] = log.s(it) }
        out.apply { this["pl_points"] = money(log.d("pl_points")) }
    },
    route("/api/memberpoints/recharge_proportion") {
        row("reward" to proportion("reward").toInt(), "consumption" to proportion("consumption").toInt())
    },
    route("/api/memberpoints/recharge_add") {
        val m = me()
        val point = i("point")
        if (point <= 0) fail("请输入充值数量")
        val kind = kindOf(s("recharge_type"))
        if (kind == "reward" && point % 100 != 0) fail("充值数量为100的整数倍")
        val amount = point * proportion(kind) / 100
        val sn = "R" + Db.id()
        settle(sn, amount, "积分充值", need("paytype", "请选择支付方式")) { pay ->
            Db.points(m, kind, point.toDouble(), "recharge", "积分充值", row("pay_sn" to sn, "payment_code" to pay,
                "rp_amount" to money(amount), "payment_time" to now().toString()))
        }
    },
    route("/api/memberpoints/cash_add") {
        val m = me()
        val amount = i("amount")
        if (amount <= 0 || amount % 100 != 0) fail("输入100整数倍金额")
        if (m.s("member_alipay").isEmpty()) fail("请绑定提现账户")
        verifyPayPassword(m, need("password", "请输入支付密码"))
        Db.spend(m, "reward", amount.toDouble(), "withdraw", "积分提现", row("service_fee" to money(amount * 0.01),
            "pdc_bank_no" to m["member_alipay"], "pdc_addtime" to now().toString(), "payment_time" to "", "pay_sn" to "W" + Db.id(),
            "account_type" to s("account_type")))
        row("income" to 0.0, "expend" to -amount.toDouble(), "list_log" to emptyList<Row>())
    },
    route("/api/memberpoints/transfer") {
        val m = me()
        val to = Db.member(i("to_member_id")) ?: fail("会员不存在")
        if (to === m) fail("不能转赠给自己")
        val points = i("points")
        if (points <= 0) fail("请输入转账积分")
        val kind = kindOf(s("type"))
        if (m.d("${kind}_point") < points) fail(if (kind == "reward") "奖励积分不足" else "消费积分不足")
        checkPayPassword(m)
        val t = row("tp_id" to Db.id(), "tp_pay_sn" to "T" + Db.id(), "tp_points" to points.toString(), "tp_type" to s("type"),
            "tp_amount" to money(points * proportion(kind) / 100), "tp_state" to 0, "tp_time" to now(), "tp_title" to "积分转赠",
            "tp_body" to s("remark"), "kind" to kind).apply { putAll(person("from", m)); putAll(person("to", to)) }
        Db.transfers += t
        Db.spend(m, kind, points.toDouble(), "transout", "积分转赠", tpExtra(t, "to"))
        ""
    },
    route("/api/memberpoints/transfer_list") {
        me()
        paged(Db.transfers.filter { it.i("from_member_id") == mid || it.i("to_member_id") == mid }.sortedByDescending { it.i("tp_id") })
    },
    route("/api/memberpoints/transfer_cancel") {
        me()
        val t = Db.transfers.firstOrNull { it.s("tp_id") == s("tp_id") && (it.i("from_member_id") == mid || it.i("to_member_id") == mid) }
            ?: fail("转账单不存在")
        if (t.i("tp_state") != 0) fail("该转账单不能取消")
        t["tp_state"] = if (t.i("from_member_id") == mid) 1 else 2
        Db.pending.remove(t.s("tp_pay_sn"))
        Db.points(Db.member(t.i("from_member_id"))!!, t.s("kind"), t.d("tp_points"), "transin", "积分转赠取消", tpExtra(t, "to"))
        ""
    },
    route("/api/memberpoints/transfer_pay") {
        me()
        val t = Db.transfers.firstOrNull { it.s("tp_pay_sn") == s("pay_sn") && it.i("from_member_id") == mid && it.i("tp_state") == 0 }
            ?: fail("转账单不存在")
        settle(t.s("tp_pay_sn"), t.d("tp_amount"), "积分转赠付款") { pay ->
            t["tp_state"] = 3; t["tp_payment_code"] = pay; t["tp_paymenttime"] = now()
            Db.points(Db.member(t.i("to_member_id"))!!, t.s("kind"), t.d("tp_points"), "transin", "积分转赠", tpExtra(t, "from"))
        }
    },
)

/** Log fields of transfer [t]; [other] ("from"/"to") is the member shown as the other party. */
private fun tpExtra(t: Row, other: String) = row("tp_id" to t.s("tp_id"), "tp_desc" to t["tp_body"], "tp_time" to t.s("tp_time"),
    "tp_state" to t.s("tp_state"), "tp_to_member_id" to t["${other}_member_id"], "tp_to_member_name" to t["${other}_member_nickname"],
    "tp_type" to t["tp_type"], "pay_sn" to t["tp_pay_sn"])
