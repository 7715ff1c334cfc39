/*
 * Lets a member transfer points to another member, either reward points (type 1) or consumption
 * points (any other type). The type arrives as an intent extra set by start. When the target ID
 * field loses focus, that member's nickname and avatar are fetched and shown. Tapping transfer
 * first checks the ID and a positive whole-number amount. It then asks the server whether a
 * payment password is set, and either offers to set one or asks for it before calling the password
 * check and then the transfer.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.widget.EditPasswordDialog
import com.alriro.xuexuehuihui.widget.PayPwdSettingDialog
import kotlinx.android.synthetic.main.activity_reward_integral_transfer.*
import java.math.BigInteger

class RewardIntegralTransferActivity : BaseActivity() {

    //1奖励积分转账 其他消费积分转账
    var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_reward_integral_transfer
    }

    companion object {

        private const val TYPE = "type"

        fun start(context: Context, type: Int) {
            val intent = Intent(context, RewardIntegralTransferActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }


    var remark: String = ""


    override fun initView() {

        type = intent.getIntExtra(TYPE, 0)

        tvTitleBar.text = if (type == 1) {
            "奖励积分转账"
        } else {
            "消费积分转账"
        }

        tvTips.visibility = if (type == 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        viewClick()


        // The lookup runs on every loss of focus, including when the ID is blank or unchanged.
        targetIdEdit.setOnFocusChangeListener { v, hasFocus ->
            //失去焦点
            if (!hasFocus) {
                val id = targetIdEdit.text.toString().trim()
                val map = mutableMapOf("member_id" to id)


                launch({
                    //调用查看指定会员昵称和头像接口
                    val data = modelLoader.checkMember(map)
                    data?.let {
                        //显示昵称和头像
                        llMemberInfo.visibility = View.VISIBLE
                        GlideUtils.loadCircleImage(mContext, it.memberAvatar, ivMemImg)
                        tvMemName.text = it.memberNickname
                    }

                }, { throwable ->
                    ToastUtils.showShort(throwable.msg)
                    //失败展示提示
                    llMemberInfo.visibility = View.GONE
                })
            }
        }


    }


    private fun viewClick() {

        ivTitleBarBtnBack.setOnClickListener { finish() }

        remarkTv.setOnClickListener {
            MaterialDialog.Builder(mContext)
                    .title("转账说明")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input("", remark) { _, input ->
                        remark = input.toString()
                    }
                    .show()
        }

        doTransferTv.setOnClickListener {
            net()
        }


    }


    private fun net() {
        val id = targetIdEdit.text.toString().trim()

        if (id.isBlank()) {
            ToastUtils.showShort("请输入对方ID")
            return
        }

        val cashStr = pointNumEdit.text.toString().trim()
        // For example, "12" passes, while "1.5", "abc", "0" and "-3" all end up at or below zero
        // and are rejected.
        val cash = cashStr.toBigIntegerOrNull() ?: BigInteger.valueOf(0)
        if (cash <= BigInteger.valueOf(0)) {
            ToastUtils.showShort("请输入转账积分")
            return
        }


        val map = mutableMapOf<String, String>()
        map["to_member_id"] = id
        map["remark"] = remark
        // The trimmed text is sent rather than the parsed number, so "007" goes out as typed.
        map["points"] = cashStr
        map["type"] = "${type}"
        requestDialog.show()

        launch({

            //转账需要验证是否设置了支付密码
            val data = modelLoader.memberInformation()
            requestDialog.dismiss()
            //0没开启支付密码
            if (data?.isSettingPayPwd == 0) {
                PayPwdSettingDialog(mContext, R.style.Dialog) {
                    startActivity(Intent(mContext, PayPwdActivity::class.java))
                }.show()
            } else {
                //已开启
                val dialog = EditPasswordDialog(mContext, R.style.Dialog, cashStr) { input ->

                    val pwdMap = mutableMapOf("password" to input)

                    // Both calls run in one block, so if the password check throws, the transfer
                    // is never sent and the error toast shows instead.
                    launch({
                        modelLoader.checkPayPwd(pwdMap)
                        modelLoader.memberpointsTransfer(map)
                        ToastUtils.showShort("转账成功")
                        requestDialog.dismiss()
                        finish()
                    }, { throwable ->
                        requestDialog.dismiss()
                        ToastUtils.showShort(throwable.msg)
                    })


                }

                dialog.show()
            }
        }, { throwable ->
            requestDialog.dismiss()
            ToastUtils.showShort(throwable.msg)
        })

    }


}
