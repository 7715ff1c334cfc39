/*
 * Prices a point recharge. The point type comes from the "type" extra, and
 * requestRechargeProportion fetches the percentage once. A TextWatcher keeps a yuan preview in
 * step with the typed count. Next checks the count and, only after the percentage has loaded,
 * passes the yuan amount and point count as strings to PointPayActivity. The proportion field is
 * written by the async request and read by both the watcher and the click handler.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_reward_integral_recharge.*

class RewardIntegralRechargeActivity : BaseActivity() {

    companion object {
        const val REWARD = 1  //奖励积分
        const val CONSUMPTION = 2  //消费积分
    }

    private var pointType = -1 // 积分类型（1奖励积分，2消费积分）
    // Percent of the point count charged in yuan; e.g. 500 points at 80 gives 500 * 0.80 = 400.00.
    // While still -1 the preview shows a negative amount, and no recharge goes on.
    private var proportion = -1 // 充值比例（百分比，未获取时为-1）

    override fun getLayoutId() = R.layout.activity_reward_integral_recharge

    override fun initView() {
        // A missing extra leaves -1, and every check below compares only with REWARD, so -1 or any
        // other value behaves as consumption points.
        pointType = intent.getIntExtra("type", -1)
        tvTitleBar.text = if (pointType == REWARD) "奖励积分充值" else "消费积分充值"

        viewClick()

        tvTipsNum.text = if (pointType == REWARD) "充值数量（充值数量为100的整数倍）" else "充值数量（充值数量为整数）"

        // 请求充值比例
        requestRechargeProportion()

        etArirMoney.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field resets the preview instead of parsing, since an empty string
                // cannot be converted to a Double.
                if (s == null || s.isEmpty()) {
                    tvArirRemark.text = "¥0.00"
                } else {
                    tvArirRemark.text = "¥${String.format("%.2f", s.toString().toDouble() * (proportion.toDouble() / 100))}"
                }
            }
        })
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        tvArirBtnNext.setOnClickListener {
            // 下一步
            val money = etArirMoney.text.toString().trim()
            // A count such as "0" or "000" parses to 0 and falls to the else toast.
            if ((!money.isEmpty()) && money.toInt() != 0) {
                if (pointType == REWARD) {
                    // Recharge of either type is blocked until the proportion has loaded, so it is
                    // never priced with -1.
                    if (proportion == -1 || money.toInt() % 100 != 0) {
                        ToastUtils.showShort("充值数量为100的整数倍")
                        return@setOnClickListener
                    }
                } else if (proportion == -1) {
                    ToastUtils.showShort("充值数量为整数")
                    return@setOnClickListener
                }
                // The amount is rounded to two decimals, e.g. 300 points at 95 gives 285.00, and
                // is sent along with the raw count.
                requestOrderNo(String.format("%.2f", money.toDouble() * (proportion.toDouble() / 100)), money)
            } else {
                ToastUtils.showShort(if (pointType == REWARD) "充值数量为100的整数倍" else "充值数量为整数")
            }
        }
    }

    /**
     * 积分充值
     */
    private fun requestOrderNo(money: String, point: String) {
        val intent = Intent(mContext, PointPayActivity::class.java)
        intent.putExtra("money", money)
        intent.putExtra("point", point)
        // The pay screen gets "1" for reward and "0" otherwise, not the 1/2 values of the
        // constants above.
        intent.putExtra("rechargeType", if (pointType == REWARD) "1" else "0")
        startActivity(intent)
    }

    /**
     * 查询会员积分充值比例
     */
    private fun requestRechargeProportion() {
        requestDialog.show()
        launch({
            val bean = modelLoader.memberPointsRechargeProportion()
            if (bean != null) {
                // If bean is null the field stays -1, so Next keeps refusing; the request runs
                // only from initView.
                proportion = if (pointType == REWARD) bean.reward!! else bean.consumption!!
                tvTips.text = "${if (pointType == REWARD) "1积分=1.00元，" else ""}需支付"
            }
            requestDialog.dismiss()
        }, {
            requestDialog.dismiss()
            ToastUtils.showShort(it.msg)
        })
    }
}
