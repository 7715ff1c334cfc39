// Stand-in for the app's server: cart, orders (goods and service), payment, refund, evaluation.
package stub.server

/** One order line: goods, quantity, unit price, and whether consumption points pay part of it. */
internal class Item(val g: Row, val qty: Int, val price: Double, val point: Boolean) {
    val pointRate get() = if (point) g.i("point_rate") * qty else 0
    val pointMoney get() = if (point) g.d("point_money") * qty else 0.0
    val pay get() = price * qty - pointMoney
}

private val stateNames = mapOf(0 to "已取消", 10 to "待付款", 20 to "待发货", 30 to "待收货", 40 to "已完成")
private val payNames = mapOf("points" to "积分支付", "wxpay_app" to "微信支付", "alipay_app" to "支付宝支付")

/** Makes one unpaid order per store; consumption points of point lines are taken now. */
internal fun makeOrders(m: Row, lines: List<Item>, addr: Row?, remark: String, sn: String): List<Row> {
    val made = lines.groupBy { it.g.i("store_id") }.map { (storeId, its) ->
        val st = Db.store(storeId)!!
        val id = Db.id()
        val goodsLines = its.map { it ->
            row("rec_id" to Db.id(), "order_id" to id, "goods_id" to it.g["goods_id"], "goods_name" to it.g["goods_name"],
                "goods_image" to it.g["goods_image"], "goods_price" to money(it.price), "goods_num" to it.qty,
                "goods_pay_price" to money(it.pay), "goods_point" to it.pointRate, "goods_money" to money(it.pointMoney),
                "gc_id" to it.g["gc_id"], "store_id" to storeId, "buyer_id" to m["member_id"], "goods_type" to "1")
        }
        val o = row("order_id" to id, "order_sn" to "${20240000000L + id}", "pay_sn" to sn, "member_id" to m["member_id"],
            "buyer_id" to m["member_id"], "buyer_name" to m["member_name"], "store_id" to storeId, "store_name" to st["store_name"],
            "store_type" to st["store_type"], "add_time" to now(), "payment_time" to 0, "payment_code" to "", "payment_name" to "",
            "goods_amount" to money(its.sumOf { it.price * it.qty }), "order_amount" to money(its.sumOf { it.pay }),
            "order_point_money" to money(its.sumOf { it.pointMoney }), "order_point_rate" to its.sumOf { it.pointRate }.toString(),
            "goods_count" to its.sumOf { it.qty }, "order_state" to 10, "refund_state" to 0, "lock_state" to 0,
            "evaluation_state" to 0, "delete_state" to 0, "can_cancel" to "1", "remark" to remark, "express_name" to "",
            "shipping_code" to "", "refund_amount" to "0.00", "extend_order_goods" to goodsLines)
        if (addr != null && st.i("store_type") == 1) o["extend_order_common"] = row("order_id" to id, "store_id" to storeId,
            "reciver_name" to addr["address_realname"], "reciver_province_id" to addr["province_id"], "reciver_city_id" to addr["city_id"],
            "reciver_info" to row("phone" to addr["address_mob_phone"], "mob_phone" to addr["address_mob_phone"],
                "area" to addr["area_info"], "street" to addr["address_detail"], "address" to "${addr.s("area_info")} ${addr.s("address_detail")}"))
        if (st.i("store_type") == 0) {
            val l = goodsLines[0]
            o.putAll(l.pick("rec_id", "goods_id", "goods_name", "goods_image", "goods_price", "goods_num", "goods_pay_price",
                "goods_point", "goods_money"))
            o["gc_id"] = its[0].g["gc_id_1"]
            o["opening_time"] = its[0].g["opening_time"]; o["live_store_tel"] = st["live_store_tel"]
            o["order_point_money"] = if (its[0].point) l["goods_money"] else ""
        }
        o
    }
    val rate = lines.sumOf { it.pointRate }.toDouble()
    if (rate > 0) Db.spend(m, "consumption", rate, "order", "订单抵扣",
        row("pay_sn" to sn, "type_txt" to lines.joinToString { it.g.s("goods_name") }))
    Db.orders += made
    return made
}

/** Marks an unpaid order paid by [payment]; counts the sale and gives an agent inviter a share bonus. */
internal fun setPaid(o: Row, payment: String) {
    if (o.i("order_state") != 10) return
    o["order_state"] = 20; o["payment_code"] = payment; o["payment_name"] = payNames[payment] ?: payment; o["payment_time"] = now()
    for (l in o.rows("extend_order_goods")) Db.goodsRow(l.i("goods_id"))?.let { it["goods_salenum"] = it.i("goods_salenum") + l.i("goods_num") }
    val m = Db.member(o.i("member_id")) ?: return
    Db.message(m.i("member_id"), 0, "订单支付成功", "<p>您的订单${o.s("order_sn")}已支付成功。</p>")
    val parent = Db.member(m.i("parent_id")) ?: return
    if (Db.apps["${parent.i("member_id")}:agent"]?.s("state") != "40") return
    val amount = o.d("order_amount") * 0.05
    Db.points(parent, "reward", amount, "order_share", "分享奖励")
    Db.bonuses += row("id" to Db.id().toString(), "member_id" to parent["member_id"], "member_name" to parent["member_name"],
        "type" to 1, "grade" to 1, "addtime" to now(), "get_amount" to money(amount), "reward_points" to money(amount), "comsume_points" to "0.00",
        "order_sn" to o["order_sn"], "pay_sn" to o["pay_sn"], "order_amount" to o["order_amount"], "order_proportion" to "5",
        "order_buyer_id" to m["member_id"], "order_buyer_name" to m["member_name"], "from_member_id" to m["member_id"],
        "from_member_name" to m["member_name"], "order_time" to o["add_time"], "order_status" to 1, "status" to 1)
}

/** Checks the pay password sent as `password`, or one checked before by check_pd_pwd. */
internal fun Call.checkPayPassword(m: Row) {
    if (payChecked) return
    if (s("password").isNotEmpty()) verifyPayPassword(m, s("password"))
    else if (!Db.pdChecked.remove(m.i("member_id"))) fail("请输入支付密码")
    payChecked = true
}

internal fun verifyPayPassword(m: Row, pwd: String) {
    if (m.s("pay_password").isEmpty()) fail("请先设置支付密码")
    if (m.s("pay_password") != pwd) fail("支付密码错误")
}

/** Pays [amount] by [pay]: reward points at once, WeChat/Alipay pending until payNotify; [paid] runs once paid. */
internal fun Call.settle(paySn: String, amount: Double, desc: String, pay: String = need("payment", "请选择支付方式"),
                         paid: (String) -> Unit): Row {
    val m = me()
    return when (pay) {
        "points" -> {
            checkPayPassword(m)
            Db.pending.remove(paySn)
            Db.spend(m, "reward", amount, "order", desc,
                row("pay_sn" to paySn, "payment_code" to pay, "payment_time" to now().toString()))
            paid(pay)
            row("pay_sn" to paySn)
        }
        "wxpay_app", "alipay_app" -> {
            Db.pending.remove(paySn)
            Db.pending[paySn] = { paid(pay) }
            if (pay == "alipay_app") row("pay_sn" to paySn, "content" to "app_id=2021000000000000&method=alipay.trade.app.pay" +
                "&charset=utf-8&out_trade_no=$paySn&total_amount=${money(amount)}&subject=$desc&sign=stub")
            else row("appid" to "wx0000000000000000", "mch_id" to "1900000000", "prepay_id" to "wx$paySn", "nonce_str" to "n$paySn",
                "timestamp" to now(), "sign" to "S$paySn", "trade_type" to "APP", "return_code" to "SUCCESS", "result_code" to "SUCCESS",
                "pay_sn" to paySn)
        }
        else -> fail("不支持的支付方式")
    }
}

internal fun orderOut(o: Row): Row = LinkedHashMap(o).apply {
    val st = o.i("order_state")
    this["state_desc"] = if (st == 40 && o.i("evaluation_state") == 0) "待评价" else stateNames[st]
    if (o.i("lock_state") == 1) this["state_desc"] = "退款中"
    this["extend_store"] = Db.store(o.i("store_id"))?.pick("store_id", "store_name", "store_phone", "live_store_tel")
    if (Db.store(o.i("store_id"))?.i("store_type") == 0) remove("extend_order_goods")
    o["studentid"]?.let { sid -> this["orderstudent"] = Db.students.firstOrNull { it.s("id") == sid.toString() } }
}

private fun cartOf(mid: Int) = Db.carts.filter { it.i("member_id") == mid }

private fun Call.myOrder(id: String = s("order_id")): Row =
    Db.orders.firstOrNull { it.s("order_id") == id && it.i("member_id") == mid && it.i("delete_state") == 0 } ?: fail("订单不存在")

/** Cancels an unpaid order and gives back its consumption points. */
private fun cancel(o: Row) {
    o["order_state"] = 0
    val rate = o.d("order_point_rate")
    if (rate > 0) Db.points(Db.member(o.i("member_id"))!!, "consumption", rate, "refund", "订单取消退还",
        row("payment_time" to o.s("order_sn")))
    if (Db.orders.none { it.s("pay_sn") == o.s("pay_sn") && it.i("order_state") == 10 }) Db.pending.remove(o.s("pay_sn"))
}

/** Reviews every goods of a received order. */
private fun Call.evaluate(images: List<String>) {
    val o = myOrder()
    if (o.i("order_state") != 40 || o.i("evaluation_state") != 0) fail("该订单不能评价")
    val text = need("message", "请输入您对商品的评价")
    for (l in o.rows("extend_order_goods")) Db.addComment(me(), Db.goodsRow(l.i("goods_id"))!!, o, i("scores", 5), text, images)
    o["evaluation_state"] = 1; o["evaluation_time"] = now()
}

internal val orderRoutes = listOf(
    route("/api/cart/index") {
        val m = me()
        val lines = cartOf(mid).mapNotNull { c -> Db.goodsRow(c.i("goods_id"))?.let { g -> c to g } }
        row("store_list" to lines.groupBy { it.second.i("store_id") }.map { (sid, l) ->
            row("store_id" to sid, "store_name" to Db.store(sid)!!["store_name"], "member_id" to mid, "goods_list" to l.map { (c, g) ->
                g.pick("goods_id", "goods_name", "goods_image", "goods_price", "goods_storage", "is_point", "point_money", "store_id",
                    "store_name", "gc_id", "goods_commonid", "share_title", "share_description", "share_image").apply {
                    this["cart_id"] = c["cart_id"]; this["buyer_id"] = mid; this["goods_num"] = c["goods_num"]
                    this["point_rate"] = g.s("point_rate"); this["goods_total"] = money(g.d("goods_price") * c.i("goods_num"))
                    this["state"] = true; this["storage_state"] = g.i("goods_storage") >= c.i("goods_num")
                    this["goods_freight"] = "0.00"
                }
            })
        }, "member" to row("consumption_point" to money(m.d("consumption_point")), "reward_point" to money(m.d("reward_point"))),
            "address_info" to mine(Db.addresses).firstOrNull { it.s("address_is_default") == "1" },
            "payment_list" to payNames.map { (k, v) -> row("payment_code" to k, "payment_name" to v, "payment_state" to "1") })
    },
    route("/api/cart/add") {
        me()
        val g = Db.goodsRow(i("goods_id"))?.takeIf { it.i("store_type") == 1 } ?: fail("商品不存在")
        val c = cartOf(mid).firstOrNull { it.i("goods_id") == g.i("goods_id") }
            ?: row("cart_id" to Db.id(), "member_id" to mid, "goods_id" to g["goods_id"], "goods_num" to 0).also { Db.carts += it }
        val qty = c.i("goods_num") + maxOf(i("quantity", 1), 1)
        if (qty > g.i("goods_storage")) fail("库存不足")
        c["goods_num"] = qty
        c["cart_id"]
    },
    route("/api/cart/update") {
        me()
        val c = cartOf(mid).firstOrNull { it.s("cart_id") == s("cart_id") } ?: fail("购物车商品不存在")
        val qty = i("quantity", 1)
        if (qty < 1) fail("数量不能小于1")
        if (qty > Db.goodsRow(c.i("goods_id"))!!.i("goods_storage")) fail("库存不足")
        c["goods_num"] = qty
        ""
    },
    route("/api/cart/del") {
        me()
        val ids = s("cart_id").split(',').map { it.trim() }
        Db.carts.removeAll { it.i("member_id") == mid && it.s("cart_id") in ids }
        ""
    },
    route("/api/cart/ajax_load") {
        me()
        val lines = cartOf(mid)
        row("cart_goods_num" to lines.sumOf { it.i("goods_num") },
            "cart_all_price" to money(lines.sumOf { it.i("goods_num") * (Db.goodsRow(it.i("goods_id"))?.d("goods_price") ?: 0.0) }))
    },
    route("/api/order/create_order") {
        val m = me()
        val fromCart = s("ifcart") == "1"
        val service = s("store_type") == "0"
        val pointIds = s("point").split(',').filter { it.isNotBlank() }
        val lines = s("cart_id").split(',').filter { it.contains('|') }.map { part ->
            val (id, n) = part.split('|')
            val cart = if (fromCart) cartOf(mid).firstOrNull { it.s("cart_id") == id } ?: fail("购物车商品不存在") else null
            val g = Db.goodsRow(cart?.i("goods_id") ?: id.toIntOrNull() ?: 0) ?: fail("商品不存在")
            val qty = n.toIntOrNull()?.takeIf { it > 0 } ?: 1
            if (qty > g.i("goods_storage")) fail("${g.s("goods_name")}库存不足")
            val gb = if (fromCart) null else Db.groupbuys.firstOrNull { it.i("goods_id") == g.i("goods_id") }
            val usePoint = g.i("is_point") == 1 &&
                if (service) s("is_point") == "1" else if (fromCart) id in pointIds else pointIds.isNotEmpty()
            Item(g, qty, gb?.d("groupbuy_price") ?: g.d("goods_price"), usePoint)
        }
        if (lines.isEmpty()) fail("请选择商品")
        if (service != (lines[0].g.i("store_type") == 0)) fail("商品不存在")
        val addr = if (service) null
        else mine(Db.addresses).firstOrNull { it.s("address_id") == s("address_id") } ?: fail("请选择收货地址！")
        val total = lines.sumOf { it.pay }
        if (s("payment") == "points") {
            if (m.d("reward_point") + 1e-9 < total) fail("奖励积分不足")
            checkPayPassword(m)
        }
        val paySn = "P" + Db.id()
        val made = makeOrders(m, lines, addr, s("pay_message").ifEmpty { s("additional_information") }, paySn)
        if (service) made.forEach { it["order_email"] = s("order_email"); it["additional_information"] = s("additional_information") }
        val ids = s("cart_id").split(',').map { it.substringBefore('|') }
        if (fromCart) Db.carts.removeAll { it.i("member_id") == mid && it.s("cart_id") in ids }
        else for (l in lines) Db.groupbuys.firstOrNull { it.i("goods_id") == l.g.i("goods_id") }
            ?.let { it["groupbuy_buy_quantity"] = it.i("groupbuy_buy_quantity") + l.qty }
        settle(paySn, total, "订单支付") { pay -> made.forEach { setPaid(it, pay) } }
            .apply { this["order_id"] = made.joinToString(",") { it.s("order_id") } }
    },
    route("/api/order/pay") {
        me()
        val sn = need("pay_sn", "订单不存在")
        val list = mine(Db.orders).filter { it.s("pay_sn") == sn && it.i("order_state") == 10 }
        if (list.isEmpty()) fail("订单不存在或已支付")
        settle(sn, list.sumOf { it.d("order_amount") }, "订单支付") { pay -> list.forEach { setPaid(it, pay) } }
            .apply { this["order_id"] = list.joinToString(",") { it.s("order_id") } }
    },
    route("/api/order/check_pd_pwd") {
        val m = me()
        verifyPayPassword(m, need("password", "请输入支付密码"))
        Db.pdChecked += mid
        ""
    },
    route("/api/order/index") {
        me()
        val list = mine(Db.orders).filter { it.i("store_type") == 1 && it.i("delete_state") == 0 }.filter {
            val st = it.i("order_state")
            when (s("state_type")) {
                "state_new" -> st == 10
                "state_pay" -> st == 20
                "state_send" -> st == 30
                "state_noeval" -> st == 40 && it.i("evaluation_state") == 0
                "state_cancel" -> st == 0
                else -> true
            }
        }.sortedByDescending { it.i("order_id") }
        row("site_phone" to Db.site["site_phone"], "order_list" to paged(list).map { orderOut(it) })
    },
    route("/api/order/change_state") {
        me()
        for (id in s("order_id").split(',').filter { it.isNotBlank() }) {
            val o = myOrder(id)
            val st = o.i("order_state")
            when (s("state_type")) {
                "order_cancel" -> if (st == 10) cancel(o) else fail("该订单不能取消")
                "order_receive" -> if (st == 30) { o["order_state"] = 40; o["finnshed_time"] = now() } else fail("该订单不能确认收货")
                "order_delete" -> if (st in listOf(0, 10, 40)) { if (st == 10) cancel(o); o["delete_state"] = 1 }
                else fail("该订单不能删除")
                else -> fail("操作类型错误")
            }
        }
        ""
    },
    route("/api/order/cpgoodsOrders") {
        me()
        val gc = i("gc_id", 1)
        val list = mine(Db.orders).filter { it.i("store_type") == 0 && it.i("gc_id") == gc && it.i("delete_state") == 0 }
            .sortedByDescending { it.i("order_id") }
        row("tips" to "如需帮助请联系客服", "site_phone" to Db.site["site_phone"], "order_total" to list.size,
            "have_money" to list.filter { it.i("order_state") >= 20 }.sumOf { it.d("order_amount") }.toInt(),
            "order_list" to paged(list).map { orderOut(it) })
    },
    route("/api/order/bindstudent") {
        me()
        val o = myOrder()
        if (o.i("store_type") != 0 || o.i("order_state") != 20) fail("当前订单不能绑定学员")
        val st = mine(Db.students).firstOrNull { it.s("id") == s("student_id") } ?: fail("学员不存在")
        o["studentid"] = st.s("id"); o["student_name"] = st["student_name"]
        ""
    },
    route("/api/memberrefund/get_refund_reason") { Db.reasons },
    route("/api/memberrefund/add_refund_all") {
        me()
        val o = myOrder()
        if (o.i("order_state") !in listOf(20, 30) || o.i("lock_state") == 1) fail("该订单不能申请退款")
        val reason = Db.reasons.firstOrNull { it.s("reason_id") == s("reason_id") } ?: fail("请选择退货原因")
        o["lock_state"] = 1; o["refund_amount"] = o["order_amount"]
        o["refund_reason"] = reason["reason_info"]; o["buyer_message"] = s("buyer_message")
        if (o.i("store_type") == 1) o["refund_state"] = 1
        Db.message(mid, 0, "退款申请已提交", "<p>订单${o.s("order_sn")}的退款申请已提交，请等待商家处理。</p>")
        ""
    },
    route("/api/Memberevaluate/add") { evaluate(s("image").split('|').filter { it.isNotBlank() }); "" },
    route("/api/Cpgoods/mycomment") { evaluate(emptyList()); row("order_id" to s("order_id")) },
    route("/api/memberevaluate/index") {
        me()
        paged(Db.comments.filter { it.i("member_id") == mid }.sortedByDescending { it.i("geval_id") }).map { Db.commentOut(it) }
    },
    route("/api/good/add") {
        me()
        val key = "$mid:${s("object_type")}:${s("object_id")}"
        val like = s("eval_type") != "1"
        val study = s("object_type") == "study"
        val target = (if (study) Db.studies.firstOrNull { it.s("study_id") == s("object_id") }
        else Db.comments.firstOrNull { it.s("geval_id") == s("object_id") }) ?: fail("点赞对象不存在")
        if (like == (key in Db.likes)) fail(if (like) "请不要重复点赞哦！" else "您还没有点赞")
        if (like) Db.likes += key else Db.likes -= key
        val k = if (study) "good" else "good_num"
        target[k] = target.i(k) + if (like) 1 else -1
        ""
    },
)
