/*
 * Shows the detail screen for one points-ledger entry. It reads an id and a type from the
 * launching intent, asks modelLoader.memberPointsDetail for the entry, and turns the result into a
 * status header plus label/value rows. The rows go into dataList, which PointListAdapter shares,
 * so appending to the list and then calling notifyDataSetChanged is what makes them appear in
 * rvArild. The entry's plStage decides which rows are built, while the type extra only picks which
 * points label is shown. A loading dialog is shown before the request and dismissed in both the
 * success and the failure callback.
 */
package com.alriro.xuexuehuihui.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.PointListBean
import com.alriro.xuexuehuihui.expansion.setDrawableLeft
import com.alriro.xuexuehuihui.ui.adapter.PointListAdapter
import kotlinx.android.synthetic.main.activity_reward_integral_list_detail.*

class RewardIntegralListDetailActivity : BaseActivity() {

    // Rows are appended to this list in the request callback and never removed, so each screen
    // shows a single entry's rows.
    private val dataList = ArrayList<PointListBean>()
    // Built on first access in initRv, holding the same dataList instance that the callback fills.
    private val adapter by lazy { PointListAdapter(R.layout.item_point_list, dataList) }

    override fun initView() {
        tvTitleBar.text = "交易明细"
        viewClick()
        val id = intent.getStringExtra("id")
        // A missing extra becomes -1. The type is only ever compared with
        // RewardIntegralListActivity.REWARD to choose between the reward-points and
        // consumption-points labels.
        val type = intent.getIntExtra("type", -1)
        // The id goes into the request as read, so the map holds null when the intent has no id.
        val map = mutableMapOf("id" to id)
        requestDialog.show()
        // The first lambda handles success and the second handles failure, where it.msg supplies
        // the toast text.
        launch({
            var bean = modelLoader.memberPointsDetail(map)

            // A null bean adds no rows, but the callback still refreshes the adapter and dismisses
            // the dialog below.
            bean?.let {
                when (it.plStage) {
                    "withdraw" -> {
                        tvArildStatus.text = "支出"
                        tvArildStatus.setDrawableLeft(R.mipmap.scoreout, ConvertUtils.dp2px(5f))
                        tvArildPoint.text = it.plPoints

                        // A null serviceFee shows as an empty value rather than being left out.
                        dataList.add(PointListBean("服务费", it.serviceFee ?: ""))
                        // Timestamps arrive as seconds and are multiplied by 1000 for
                        // millis2String. For example, "60" becomes 60000 ms. An empty string shows
                        // a placeholder instead of being parsed.
                        dataList.add(
                            PointListBean(
                                "申请时间",
                                if (it.pdcAddtime!!.isEmpty()) "无" else TimeUtils.millis2String(
                                    (it.pdcAddtime!!).toLong() * 1000
                                )
                            )
                        )
                        // An empty paymentTime means the withdrawal has no arrival time yet, so a
                        // pending label is shown.
                        dataList.add(
                            PointListBean(
                                "到账时间",
                                if (it.paymentTime!!.isEmpty()) "审核中" else TimeUtils.millis2String(
                                    (it.paymentTime!!).toLong() * 1000
                                )
                            )
                        )
                        dataList.add(PointListBean("提现账户", "支付宝(${it.pdcBankNo})"))
                        dataList.add(PointListBean("流水单号", it.paySn ?: ""))
                    }
                    "recharge" -> {
                        tvArildStatus.text = "收入"
                        tvArildStatus.setDrawableLeft(R.mipmap.scoreincont, ConvertUtils.dp2px(5f))
                        // Recharge entries always get a leading plus sign, without checking the
                        // value's sign.
                        tvArildPoint.text = "+${it.plPoints}"

                        dataList.add(PointListBean("收入类型", "充值"))
                        // Maps paymentCode to a display name through getPayType.
                        dataList.add(PointListBean("充值账户", "${getPayType(it.paymentCode)}"))
                        dataList.add(PointListBean("付款金额", it.rpAmount ?: ""))
                        dataList.add(PointListBean("收款时间", if (it.paymentTime!!.isEmpty()) "无" else TimeUtils.millis2String((it.paymentTime!!).toLong() * 1000)))
                        dataList.add(PointListBean("流水单号", it.paySn ?: ""))
                    }
                    "refund" -> {
                        tvArildStatus.text = "收入"
                        tvArildStatus.setDrawableLeft(R.mipmap.scoreincont, ConvertUtils.dp2px(5f))
                        tvArildPoint.text = "+${it.plPoints}"

                        // The status row names the points kind chosen by the type extra.
                        dataList.add(
                            PointListBean(
                                "当前状态",
                                "已存入${if (type == RewardIntegralListActivity.REWARD) "奖励积分" else "消费积分"}"
                            )
                        )
                        dataList.add(PointListBean("收入类型", "${it.plDesc ?: ""}"))
                        dataList.add(PointListBean("收款时间", if (it.plAddtime!!.isEmpty()) "无" else TimeUtils.millis2String((it.plAddtime!!).toLong() * 1000)))
                        dataList.add(PointListBean("流水单号", "${it.paySn ?: ""}"))
                    }
                    "transin", "transout" -> {
                        // Both transfer directions use the counterparty's name and id as the
                        // header. Only the icon differs by direction.
                        tvArildStatus.text = "${it.tpToMemberName}(${it.tpToMemberId})"
                        tvArildStatus.setDrawableLeft(
                            if (it.plStage == "transout") R.mipmap.scoreout else R.mipmap.scoreincont,
                            ConvertUtils.dp2px(5f)
                        )
                        // Only positive values get a plus sign. "15" shows as "+15", "-20" shows
                        // as is, and "0" shows as "0".
                        tvArildPoint.text = if (it.plPoints!!.toDouble() > 0) "+${it.plPoints}" else "${it.plPoints}"

                        dataList.add(PointListBean("转账说明", "${it.tpDesc ?: ""}"))
                        dataList.add(
                            PointListBean(
                                "转账时间",
                                if (it.tpTime!!.isEmpty()) "无" else TimeUtils.millis2String((it.tpTime!!).toLong() * 1000)
                            )
                        )
                        dataList.add(PointListBean("支付方式", "${if (type == RewardIntegralListActivity.REWARD) "奖励积分" else "消费积分"}"))
                        dataList.add(PointListBean("流水单号", "${it.paySn ?: ""}"))
                    }
                    "regist", "order", "order_product", "order_share", "order_leader", "order_area",
                    "order_mall", "order_manage", "share", "comments", "inviter", "agent_inviter", "app",
                    "system", "mall_trade", "seller_trade", "login", "ad", "other", "pointorder",
                    "withdraw_cancel" -> {
                        // For these stages, the sign of plPoints picks the layout. Negatives are
                        // shown as spending, while zero and positives go to the income branch, so
                        // "0" displays as "+0".
                        if (it.plPoints!!.toDouble() < 0) {
                            tvArildStatus.text = "支出"
                            tvArildStatus.setDrawableLeft(R.mipmap.scoreout, ConvertUtils.dp2px(5f))
                            tvArildPoint.text = "${it.plPoints}"

                            dataList.add(PointListBean("商品", "${it.typeTxt ?: "未知"}"))
                            dataList.add(
                                PointListBean(
                                    "支付时间",
                                    if (it.paymentTime!!.isEmpty()) "无" else TimeUtils.millis2String(
                                        (it.paymentTime!!).toLong() * 1000
                                    )
                                )
                            )
                            dataList.add(PointListBean("支付方式", "${if (type == RewardIntegralListActivity.REWARD) "奖励积分" else "消费积分"}"))
                            dataList.add(PointListBean("流水单号", "${it.paySn ?: ""}"))
                        } else {
                            tvArildStatus.text = "收入"
                            tvArildStatus.setDrawableLeft(R.mipmap.scoreincont, ConvertUtils.dp2px(5f))
                            tvArildPoint.text = "+${it.plPoints}"
                            // The description falls back from typeTxt to plDesc, then to an
                            // unknown label.
                            dataList.add(PointListBean("积分说明", it.typeTxt ?: it.plDesc ?: "未知"))
                            dataList.add(
                                PointListBean(
                                    "时间",
                                    if (it.plAddtime!!.isEmpty()) "无" else TimeUtils.millis2String((it.plAddtime!!).toLong() * 1000)
                                )
                            )
                            dataList.add(PointListBean("流水单号", "${it.paySn ?: ""}"))
                        }


                    }
                    // Unknown stages show no details
                    else -> {
                    }
                }
            }
            // This runs after every branch, including unknown stages, so the dialog always closes
            // even when no rows were added.
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
        }, {
            requestDialog.dismiss()
            // On failure the list stays empty and only the error message is shown.
            ToastUtils.showShort(it.msg)
        })

        // Attaches the adapter right after launching the request. Rows added later become visible
        // through notifyDataSetChanged.
        initRv()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
    }

    private fun initRv() {
        rvArild.layoutManager = LinearLayoutManager(mContext)
        rvArild.adapter = adapter
    }

    // A null or unrecognised paymentCode falls through to the reward-points label.
    private fun getPayType(paymentCode: String?): String {
        return when (paymentCode) {
            "alipay_app" -> {
                "支付宝"
            }
            "wxpay_app" -> {
                "微信"
            }
            "points" -> {
                "消费积分"
            }
            else -> {
                "奖励积分"
            }
        }
    }

    // Gives a display label for a plStage value. Any stage not listed, including null-like or
    // unknown values, yields the refund label.
    private fun getIncomeType(plStage: String): String {
        return when (plStage) {
            "share" -> {
                "社交分享"
            }
            "order_share" -> {
                "分享奖"
            }
            "order_leader" -> {
                "领导奖"
            }
            "order_area" -> {
                "区域奖"
            }
            "order_manage" -> {
                "管理奖"
            }
            "agent_inviter" -> {
                "代理推荐代理奖"
            }
            "seller_trade" -> {
                "商家交易佣金"
            }
            "mall_trade" -> {
                "积分商城交易佣金"
            }
            else -> {
                "订单退款"
            }
        }
    }

    // Supplies the layout that BaseActivity inflates, which contains the synthetic views used
    // above.
    override fun getLayoutId(): Int = R.layout.activity_reward_integral_list_detail
}
