/*
 * Lets the user edit one profile field, chosen by the integer "type" extra. initView reads the
 * type, sets the matching title and hint, then wires the click listeners. On submit, the trimmed
 * input is checked, paired with a server field name picked by the same type, and saved through
 * modelLoader while requestDialog is shown. The screen closes only on success.
 */
package com.alriro.xuexuehuihui.ui.activity

import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_update_user_info.*

class UpdateUserInfoActivity : BaseActivity() {

    // Stays -1 if the extra is missing, which matches no branch, so the title and hint keep
    // whatever the layout sets.
    private var type = -1

    // Values a caller puts in the "type" extra; each picks one title and hint pair and one field
    // name.
    companion object {
        const val NICKNAME = 1
        const val EMAIL = 2
        const val WEIXIN = 3
        const val ALI = 4
        const val SCHOOL = 5
        const val NIANJI = 6
        const val ZHUANYE = 7
    }

    override fun initView() {
        type = intent.getIntExtra("type", -1)
        when (type) {
            NICKNAME -> {
                tvTitleBar.text = "昵称"
                tvAuuiRemark.text = "最多8个字，不能含有特殊符号"
            }

            EMAIL -> {
                tvTitleBar.text = "电子邮件"
                tvAuuiRemark.text = "请填写正确，在用的邮箱号！"
            }

            WEIXIN -> {
                tvTitleBar.text = "微信账号"
                tvAuuiRemark.text = "请填写正确，在用的微信账号！"
            }

            ALI -> {
                tvTitleBar.text = "支付宝帐号"
                tvAuuiRemark.text = "请填写正确，在用的支付宝帐号！"
            }

            SCHOOL -> {
                tvTitleBar.text = "学校名称"
                tvAuuiRemark.text = "请填写正确！"
            }

            NIANJI -> {
                tvTitleBar.text = "年级"
                tvAuuiRemark.text = "请填写您的年级！"
            }

            ZHUANYE -> {
                tvTitleBar.text = "专业"
                tvAuuiRemark.text = "请填写您的大学所学专业！"
            }
        }
        viewClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_user_info
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
        tvAuuiBtnEnter.setOnClickListener {
            // Trimming makes whitespace-only input count as empty, so it is rejected below.
            val content = etAuuiNickname.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入内容后再提交")
                return@setOnClickListener
            }
            val field = when (type) {
                NICKNAME -> {
                    // Counts UTF-16 chars, so an 8-character Chinese nickname passes and a
                    // 9-character one is rejected.
                    if (content.length > 8) {
                        ToastUtils.showShort("昵称最多8个字符")
                        return@setOnClickListener
                    }
                    "member_nickname"
                }

                EMAIL -> "member_email"
                WEIXIN -> "member_weixin"
                ALI -> "member_alipay"
                SCHOOL -> "member_school"
                NIANJI -> "member_grade"
                ZHUANYE -> "member_profession"
                else -> ""
            }
            // For example, NICKNAME with input "Tom" sends field=member_nickname, value=Tom.
            val map= mutableMapOf(Pair("field",field),Pair("value",content))
            requestDialog.show()
            // On success the toast shows and the screen closes; on failure the error's msg is
            // shown and the screen stays open for another try.
            launch({
                modelLoader.memberSaveInformation(map)
                ToastUtils.showShort("修改成功")
                requestDialog.dismiss()
                finish()
            },{
                ToastUtils.showShort(it.msg)
                requestDialog.dismiss()
            })
        }
    }

}
