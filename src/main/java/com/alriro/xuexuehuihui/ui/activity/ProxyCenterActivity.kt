/*
 * Shows an agent-level dashboard. The "type" extra picks the title, the tips-button label and the
 * agreement type. A serializable "data" extra, when it is an AgentMemberInfoBean, fills the
 * member, parent and team fields. initView sets type and urlType before calling viewClick, whose
 * click handlers read both. Tapping the details text opens AgentBoundsActivity with the level, and
 * tapping the tips button opens AgentTipsActivity with the button's label and an agreement page
 * URL.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent

import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.AgentMemberInfoBean
import com.alriro.xuexuehuihui.util.GlideUtils
import kotlinx.android.synthetic.main.activity_proxy_center.*

/**
 * 代理中心界面
 */
class ProxyCenterActivity : BaseActivity() {

    companion object {
        //代理等级
        const val AGENT = 1  //代理
        const val MANAGE = 2   //管理中心
        const val AREA = 3     //区域中心
        const val COMPANY = 4  //分公司
    }

    // Defaults that stay in place when the intent carries no "type" extra.
    private var type: Int = AGENT
    private var urlType = "agent"

    override fun getLayoutId(): Int = R.layout.activity_proxy_center

    override fun initView() {
        type = intent.getIntExtra("type", AGENT)
        // Only 1, 2 and 4 have their own branch, so 3 and any other value, such as 0 or 5, fall to
        // the area-centre case.
        when (type) {
            AGENT -> {
                tvTitleBar.text = "代理中心"
                tvBtnAgentTips.text = "代理说明"
                urlType = "agent" //代理协议
            }
            MANAGE -> {
                tvTitleBar.text = "管理中心"
                tvBtnAgentTips.text = "代理说明"
                urlType = "manage" //管理中心协议
            }
            COMPANY -> {
                tvTitleBar.text = "分公司"
                tvBtnAgentTips.text = "分公司说明"
                urlType = "company" //分公司协议
            }
            // 其余等级按区域中心处理
            else -> {
                tvTitleBar.text = "区域中心"
                tvBtnAgentTips.text = "区域中心说明"
                urlType = "area" //区域中心协议
            }
        }
        val data = intent.getSerializableExtra("data")
        // If "data" is missing or of another class, every profile view keeps its layout default.
        if (data is AgentMemberInfoBean) {
            GlideUtils.loadCircleImage(mContext, data.member_avatart, ivApcHeader)
            tvApcName.text = data.member_nickname
            GlideUtils.loadImage(mContext, data.level_icon, ivMineLevel)
            tvApcIdNO.text = "ID：${data.member_id}"
            tvApcTip.text = data.tips

            GlideUtils.loadCircleImage(mContext, data.parent_icon, ivApcParentHeader)

            tvApcParentName.text = data.parent_name
            tvApcCount.text = "${data.team_count}"
            tvApcMoney.text = data.account_amount
        }

        viewClick()

    }

    /**
     * 控件事件
     */
    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }  //返回
        tvMingXi.setOnClickListener {
            val intent = Intent(mContext, AgentBoundsActivity::class.java)
            // The level is sent under the key "grade", not "type".
            intent.putExtra("grade", type)
            startActivity(intent)
        }
        tvBtnAgentTips.setOnClickListener {
            val intent = Intent(mContext, AgentTipsActivity::class.java)
            // Sends the label that initView chose for this level, so the tips page title matches
            // the button.
            intent.putExtra("title", tvBtnAgentTips.text)
            // urlType fills the query, so MANAGE yields type=manage.
            val url = "https://app.treaty-host.example/html/treaty.html?type=$urlType&source=1"
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

}
