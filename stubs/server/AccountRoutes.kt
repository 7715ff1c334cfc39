// Stand-in for the app's server: login, register, SMS codes, member profile and security,
// addresses, bank cards, students, messages, help, articles and sharing.
package stub.server

import kotlin.random.Random

private val pwdRule = Regex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$")
private val profileFields = setOf("member_nickname", "member_email", "member_weixin", "member_alipay", "member_school",
    "member_grade", "member_profession", "member_avatar")

/** Checks and uses up the SMS code of [mobile] and [type]. */
internal fun checkCode(mobile: String, type: String, code: String) {
    if (code.isEmpty()) fail("请输入验证码")
    if (Db.codes["$mobile|$type"] != code) fail("验证码错误")
    Db.codes.remove("$mobile|$type")
}

private fun login(m: Row): Row {
    val token = "T" + java.util.UUID.randomUUID().toString().replace("-", "")
    Db.tokens[token] = m
    return row("key" to token, "username" to m["member_name"], "userid" to m.s("member_id"))
}

/** Request fields copied into a stored row; empty ones are left out so number fields stay numbers. */
internal fun Call.fields(vararg skip: String): Row =
    p.filter { it.key != "token" && it.key !in skip && it.value.isNotBlank() }.toMutableMap()

private fun Call.ownMobile(): String {
    val mobile = s("member_mobile")
    if (mobile != me().s("member_mobile")) fail("手机号码与当前账号不符")
    return mobile
}

internal val accountRoutes = listOf(
    route("/api/Connectsms/get_captcha") {
        val mobile = need("sms_mobile", "手机号码不能为空")
        if (!mobile.matches(Regex("^1\\d{10}$"))) fail("手机号码格式不正确")
        val type = need("type", "验证码类型错误")
        val known = Db.memberByMobile(mobile) != null
        if ((type == "1" || type == "5") && known) fail("该手机号已注册")
        if ((type == "2" || type == "3") && !known) fail("账号不存在")
        Db.codes["$mobile|$type"] = Random.nextInt(100000, 1000000).toString()
        ""
    },
    route("/api/login/index") {
        val mobile = need("mobile", "手机号码不能为空")
        val m = Db.memberByMobile(mobile) ?: fail("账号不存在")
        if (p.containsKey("password")) { if (m.s("password") != s("password")) fail("密码错误") }
        else checkCode(mobile, "2", s("captcha"))
        login(m)
    },
    route("/api/login/smsRegister") {
        val mobile = need("mobile", "手机号码不能为空")
        if (Db.memberByMobile(mobile) != null) fail("该手机号已注册")
        need("areaid", "现居地必填，精确到区")
        val pwd = need("password", "请输入密码")
        if (!pwd.matches(pwdRule)) fail("请设置6-18位数字与字母组合登录密码")
        val parent = if (s("invitation_code").isEmpty()) null else Db.memberByMobile(s("invitation_code")) ?: fail("推荐人不存在")
        checkCode(mobile, "1", s("captcha"))
        val m = Db.newMember(row("member_mobile" to mobile, "password" to pwd, "parent_id" to (parent?.i("member_id") ?: 0),
            "areainfo" to s("areainfo"), "areaid" to i("areaid"), "cityid" to i("cityid"), "provinceid" to i("provinceid")))
        Db.message(m.i("member_id"), 0, "欢迎加入学学汇", "<p>注册成功，开始您的学习之旅吧！</p>")
        login(m)
    },
    route("/api/login/forget_password") {
        val mobile = need("sms_mobile", "手机号码不能为空")
        val m = Db.memberByMobile(mobile) ?: fail("账号不存在")
        val pwd = need("member_password", "请输入密码")
        if (!pwd.matches(pwdRule)) fail("请设置6-18位数字与字母组合登录密码")
        checkCode(mobile, "3", s("sms_captcha"))
        m["password"] = pwd
        ""
    },
    route("/api/login/logout") { Db.tokens.remove(s("token")); "" },
    route("/api/login/areaList") { Db.regions },
    route("/api/index/get_industry") { Db.industries },
    route("/api/index/member_grade") { Db.grades },
    route("/api/member/index") {
        val m = me()
        val mine = mine(Db.orders).filter { it.i("delete_state") == 0 }
        val goods = mine.filter { it.i("store_type") == 1 }
        fun n(st: Int) = goods.count { it.i("order_state") == st }
        val gr = Db.grade(m.i("level"))
        row("member" to m.pick("member_id", "member_name", "member_mobile", "member_nickname", "member_truename", "member_avatar",
            "member_email", "member_auth_state").apply {
            this["member_id"] = m.s("member_id"); this["level_name"] = gr["level_name"]; this["level_icon"] = gr["level_icon"]
            this["reward_point"] = money(m.d("reward_point")); this["consumption_point"] = money(m.d("consumption_point"))
            this["message_num"] = Db.messages.count { it.i("member_id") == mid && it.i("is_read") == 0 }
            this["member_mobilebind"] = 1; this["security_level"] = if (m.s("pay_password").isEmpty()) 1 else 2
        }, "order" to row("nopay_count" to n(10), "noship_count" to n(20), "noreceipt_count" to n(30),
            "noeval_count" to goods.count { it.i("order_state") == 40 && it.i("evaluation_state") == 0 },
            "refund_count" to goods.count { it.i("lock_state") == 1 }),
            "order_product" to (1..3).associate { gc ->
                "c_$gc" to mine.count { it.i("store_type") == 0 && it.i("gc_id") == gc && it.i("order_state") in listOf(10, 20) }
            },
            "store" to row("state" to (Db.apps["$mid:merchant"]?.i("state") ?: 0)))
    },
    route("/api/member/information") {
        val m = me()
        m.pick("member_id", "member_name", "member_mobile", "member_nickname", "member_truename", "member_avatar", "member_email",
            "member_auth_state", "member_alipay", "member_weixin", "member_school", "member_grade", "member_profession").apply {
            this["is_setting_paypwd"] = if (m.s("pay_password").isEmpty()) 0 else 1
        }
    },
    route("/api/member/setting") { row("member_auth_state" to me()["member_auth_state"], "version" to Db.site["version"]) },
    route("/api/member/save_information") {
        val m = me()
        val field = s("field")
        if (field !in profileFields) fail("不支持修改该项")
        val value = need("value", "请输入内容后再提交")
        if (field == "member_nickname" && value.length > 8) fail("昵称最多8个字符")
        m[field] = value
        ""
    },
    route("/api/member/auth") {
        val m = me()
        val name = need("member_truename", "真实姓名不能为空")
        val card = need("member_idcard", "身份证号码不能为空")
        if (!card.matches(Regex("^\\d{17}[\\dXx]$"))) fail("身份证号码格式不正确")
        val mobile = need("member_mobile", "手机号码不能为空")
        checkCode(mobile, "4", s("captcha"))
        m["member_truename"] = name; m["member_idcard"] = card; m["member_auth_state"] = 3
        ""
    },
    route("/api/member/check_member") {
        me()
        val m = Db.member(i("member_id")) ?: fail("会员不存在")
        m.pick("member_id", "member_name", "member_avatar", "member_nickname")
    },
    route("/api/member/feedback") {
        me()
        need("title", "标题不能为空！")
        Db.feedbacks += fields().apply { this["member_id"] = mid; this["addtime"] = now() }
        ""
    },
    route("/api/membersecurity/modify_mobile") {
        val m = me()
        val mobile = need("member_mobile", "手机号码不能为空")
        if (Db.memberByMobile(mobile) != null) fail("该手机号已注册")
        checkCode(mobile, "5", s("captcha"))
        m["member_mobile"] = mobile; m["member_name"] = mobile
        ""
    },
    route("/api/membersecurity/modify_pwd") {
        val m = me()
        val mobile = ownMobile()
        val pwd = need("password", "密码不能位空")
        if (!pwd.matches(pwdRule)) fail("请设置6-18位数字与字母组合登录密码")
        checkCode(mobile, "6", s("captcha"))
        m["password"] = pwd
        ""
    },
    route("/api/membersecurity/modify_paypwd") {
        val m = me()
        val mobile = ownMobile()
        val pwd = need("password", "请输入支付密码")
        if (!pwd.matches(Regex("^\\d{6}$"))) fail("支付密码为6位纯数字")
        checkCode(mobile, "7", s("captcha"))
        m["pay_password"] = pwd
        ""
    },
    route("/api/memberaddress/index") { mine(Db.addresses).sortedByDescending { it.s("address_is_default") } },
    route("/api/memberaddress/add") { saveAddress(null) },
    route("/api/memberaddress/edit") {
        saveAddress(mine(Db.addresses).firstOrNull { it.s("address_id") == s("address_id") } ?: fail("地址不存在"))
    },
    route("/api/memberaddress/drop") {
        me()
        if (!Db.addresses.removeAll { it.i("member_id") == mid && it.s("address_id") == s("address_id") }) fail("地址不存在")
        ""
    },
    route("/api/memberbank/search_card") {
        val card = need("bankcard", "银行卡号不能为空")
        bankOf(card)
    },
    route("/api/memberbank/add") {
        val m = me()
        val card = need("bankcard", "银行卡号不能为空")
        val mobile = need("bankmobile", "手机号码不能为空")
        if (m.i("member_auth_state") != 3) fail("请先完成实名认证")
        if (mine(Db.cards).any { it.s("bankcard") == card }) fail("该银行卡已绑定")
        val bank = bankOf(card)
        checkCode(mobile, "8", s("captcha"))
        Db.cards += bank.apply {
            this["bank_id"] = Db.id(); this["member_id"] = mid; this["bankmobile"] = mobile; this["realname"] = m["member_truename"]
            this["is_bind"] = 1
        }
        ""
    },
    route("/api/memberbank/index") { mine(Db.cards) },
    route("/api/memberbank/drop") {
        me()
        if (!Db.cards.removeAll { it.i("member_id") == mid && it.s("bank_id") == s("bank_id") }) fail("银行卡不存在")
        ""
    },
    route("/api/Studentinfo/studentinfolist") { me(); paged(mine(Db.students)) },
    route("/api/Studentinfo/addstudentinfo") {
        me()
        need("student_name", "请输入学员姓名")
        Db.students += fields().apply {
            this["id"] = Db.id(); this["member_id"] = mid; this["user_id"] = mid; this["addtime"] = now(); this["isdel"] = 0
        }
        ""
    },
    route("/api/Studentinfo/editstudentinfo") {
        me()
        val st = mine(Db.students).firstOrNull { it.s("id") == s("studentid") } ?: fail("学员不存在")
        st.putAll(fields("studentid"))
        ""
    },
    route("/api/Studentinfo/delstudentinfo") {
        me()
        if (!Db.students.removeAll { it.i("member_id") == mid && it.s("id") == s("studentid") }) fail("学员不存在")
        ""
    },
    route("/api/membermessage/index") {
        me()
        val list = mine(Db.messages).sortedByDescending { it.i("message_id") }
        fun unread(t: Int) = list.count { it.i("is_read") == 0 && it.i("message_type") == t }
        row("message" to paged(list), "message_type" to row("message_type_0" to "系统消息", "message_type_1" to "通知消息",
            "message_type_2" to "分享消息", "message_type_3" to "其他消息"),
            "newcount" to row("newsystem" to unread(0), "newcommon" to unread(1), "newpersonal" to unread(2)))
    },
    route("/api/membermessage/showmsgbatch") {
        me()
        val ids = s("message_id").split(',')
        mine(Db.messages).filter { it.s("message_id") in ids }.forEach { it["is_read"] = 1 }
        ""
    },
    route("/api/membermessage/noreadmsgcount") { me(); row("count" to mine(Db.messages).count { it.i("is_read") == 0 }) },
    // The help centre shows each answer as plain text, so the answers go out without HTML tags.
    route("/api/help/index") {
        row("kefu_tel" to Db.site["site_phone"], "article_list" to Db.articles.filter { it.i("ac_id") == 2 }
            .map { a -> LinkedHashMap(a).apply { this["article_content"] = a.s("article_content").replace(Regex("<[^>]+>"), "") } })
    },
    route("/api/article/detail") {
        Db.articles.firstOrNull { it.s("article_id") == s("article_id") } ?: Db.article(s("code").ifEmpty { s("type") }) ?: fail("文章不存在")
    },
    route("/api/article/about") { Db.site["about"] },
    route("/api/share/sharesList") {
        val m = me()
        row("id" to m["member_id"], "invitation_code" to m["member_mobile"], "share_code" to m["member_mobile"], "addtime" to m["member_addtime"],
            "share_url" to "https://app.sharehub.example/html/register.html?invitation_code=${m.s("member_mobile")}", "is_deleted" to 0)
            .apply { putAll(Db.site.obj("share")) }
    },
    route("/api/share/callback") {
        Db.points(me(), "consumption", 1.0, "share", "分享奖励", row("type_txt" to s("from_type")))
        ""
    },
)

/** Adds ([old] null) or edits an address; a default one makes the others not default. */
private fun Call.saveAddress(old: Row?): Row {
    me()
    val f = row("address_realname" to need("true_name", "收货人不能为空！"), "address_mob_phone" to need("mob_phone", "手机号码不能为空！"),
        "area_info" to need("area_info", "所在地区不能为空！"), "address_detail" to need("address", "详细地址不能为空！"),
        "province_id" to i("province_id"), "city_id" to i("city_id"), "area_id" to i("area_id"),
        "address_longitude" to s("longitude"), "address_latitude" to s("latitude"))
    val a = old ?: row("address_id" to Db.id(), "member_id" to mid).also { Db.addresses += it }
    val default = s("is_default") == "1" || mine(Db.addresses).size == 1
    if (default) mine(Db.addresses).forEach { it["address_is_default"] = "0" }
    a.putAll(f)
    a["address_is_default"] = if (default) "1" else "0"
    return a
}

private fun bankOf(card: String): Row {
    val bank = Db.banks.firstOrNull { card.startsWith(it.s("card_bin")) } ?: fail("暂不支持该银行卡")
    return LinkedHashMap(bank).apply {
        this["bankcard"] = card; this["cardtype"] = "储蓄卡"; this["bin_digits"] = 6; this["card_digits"] = card.length
        this["isLuhn"] = true
    }
}
