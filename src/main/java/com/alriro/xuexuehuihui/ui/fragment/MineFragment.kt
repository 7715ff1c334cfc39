/*
 * Shows a member profile page: avatar, nickname, level icon, verification label, ID and two point
 * balances, plus count badges on order shortcuts and the visibility of agent, company and merchant
 * entries. initView attaches every click listener and a pull-to-refresh listener once. onResume,
 * when the fragment is not hidden, checks the stored TOKEN and either switches MainActivity to tab
 * 0 or runs the three request methods. Those requests fill dataBean, agentInfo and
 * companyMemberInfo, and the proxy-center and branch-company taps read those fields, so what they
 * open depends on which responses have arrived. The stored IS_MERCHANT_APPLY flag keeps the
 * merchant label between visits.
 */
package com.alriro.xuexuehuihui.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseFragment
import com.alriro.xuexuehuihui.bean.AgentApplyBean
import com.alriro.xuexuehuihui.bean.AgentInfoBean
import com.alriro.xuexuehuihui.bean.AgentMemberInfoBean
import com.alriro.xuexuehuihui.bean.MemberIndexBean
import com.alriro.xuexuehuihui.ui.activity.AgentApplyActivity
import com.alriro.xuexuehuihui.ui.activity.AgentApplyErrorActivity
import com.alriro.xuexuehuihui.ui.activity.AgentApplyResultActivity
import com.alriro.xuexuehuihui.ui.activity.ConsumptionIntegralActivity
import com.alriro.xuexuehuihui.ui.activity.HelpCenterActivity
import com.alriro.xuexuehuihui.ui.activity.MainActivity
import com.alriro.xuexuehuihui.ui.activity.MallOrderActivity
import com.alriro.xuexuehuihui.ui.activity.MessageCenterActivity
import com.alriro.xuexuehuihui.ui.activity.MyAddressActivity
import com.alriro.xuexuehuihui.ui.activity.MyCollectionActivity
import com.alriro.xuexuehuihui.ui.activity.MyCommentActivity
import com.alriro.xuexuehuihui.ui.activity.MyShareActivity
import com.alriro.xuexuehuihui.ui.activity.MyTeamActivity
import com.alriro.xuexuehuihui.ui.activity.ProxyCenterActivity
import com.alriro.xuexuehuihui.ui.activity.RewardIntegralActivity
import com.alriro.xuexuehuihui.ui.activity.SafetyCenterActivity
import com.alriro.xuexuehuihui.ui.activity.ServiceOrderActivity
import com.alriro.xuexuehuihui.ui.activity.SettingActivity
import com.alriro.xuexuehuihui.ui.activity.StudentInfoActivity
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.SPUtils
import java.io.Serializable
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MineFragment : BaseFragment() {
    /**
     * Last member index response; it is replaced on each successful requestInfo and stays null
     * until then.
     */
    var dataBean: MemberIndexBean? = null

    /**
     * Badges are lazy, so each QBadgeView is created and bound to its row only on first access,
     * which happens inside requestInfo. requireView throws if this runs while the fragment has no
     * view.
     */
    private val badgeView1: Badge by lazy {
        addBadgeAt(requireView().findViewById<LinearLayout>(R.id.llMineNopay), 0)
    }

    private val badgeView2: Badge by lazy {
        addBadgeAt(requireView().findViewById<LinearLayout>(R.id.llMineNoship), 0)
    }

    private val badgeView3: Badge by lazy {
        addBadgeAt(requireView().findViewById<LinearLayout>(R.id.llMineNoreceipt), 0)
    }

    private val badgeView4: Badge by lazy {
        addBadgeAt(requireView().findViewById<LinearLayout>(R.id.llMineNoevel), 0)
    }

    private val badgeView5: Badge by lazy {
        addBadgeAt(requireView().findViewById<LinearLayout>(R.id.llMineRefund), 0)
    }

    /**
     * Rows 6 to 8 use addBadgeAt2, which shifts the badge 30dp horizontally, unlike the five
     * order-status badges.
     */
    private val badgeView6: Badge by lazy {
        addBadgeAt2(requireView().findViewById<LinearLayout>(R.id.llMineBtnDXLY), 0)
    }

    private val badgeView7: Badge by lazy {
        addBadgeAt2(requireView().findViewById<LinearLayout>(R.id.llMineBtnGGKC), 0)
    }

    private val badgeView8: Badge by lazy {
        addBadgeAt2(requireView().findViewById<LinearLayout>(R.id.llMineBtnXXPX), 0)
    }

    /**
     * True when the stored TOKEN string is non-empty; it is recomputed in initView and again on
     * each visible onResume.
     */
    private var isLogin: Boolean = false
    /**
     * Stored from the company info response and sent to ProxyCenterActivity with type COMPANY; it
     * stays null until requestAgentInfo receives a non-null company response.
     */
    private var companyMemberInfo: AgentMemberInfoBean? = null
    /**
     * Agent response whose next.state picks the screen the proxy-center row opens; taps made
     * before it loads are ignored.
     */
    private var agentInfo: AgentInfoBean<AgentApplyBean>? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
    override fun lazyLoad() {
    }

    override fun initView() {
        isLogin = SPUtils.getInstance().getValue("TOKEN", "").toString().isNotEmpty()
        // Listeners are attached before any data loads, and handlers read fields at tap time, not
        // at setup time.
        viewClick()
        initSrl()
    }

    private fun initSrl() {
        // Pull-to-refresh reruns the same three requests as onResume. Only requestInfo calls
        // finishRefresh, so the spinner ends when the member index request ends, whatever the
        // other two do.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMine).setOnRefreshListener {
            requestInfo()
            requestAgentInfo()
            requestCompny()
        }
    }

    private fun viewClick() {
        requireView().findViewById<ImageView>(R.id.ivMineBtnMessage).setOnClickListener {
            startActivity(Intent(activity, MessageCenterActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.ivMineBtnSetting)
            .setOnClickListener { startActivity(Intent(context, SettingActivity::class.java)) }
        requireView().findViewById<TextView>(R.id.tvMineAuthState)
            .setOnClickListener { startActivity(Intent(context, SettingActivity::class.java)) }
        requireView().findViewById<ImageView>(R.id.ivMineHeaderImg)
            .setOnClickListener { startActivity(Intent(context, SettingActivity::class.java)) }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnSafetyCenter).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    SafetyCenterActivity::class.java
                )
            )
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnHelpCenter)
            .setOnClickListener { startActivity(Intent(context, HelpCenterActivity::class.java)) }
        // The bank card, merchant entry, manage center and regional agent rows take listeners
        // built elsewhere from this fragment.
        requireView().findViewById<LinearLayout>(R.id.llMineBtnBankCard)
            .setOnClickListener(bankCardClick(this))
        requireView().findViewById<LinearLayout>(R.id.llMineBtnMerchantEntry)
            .setOnClickListener(merchantEntryClick(this))
        requireView().findViewById<LinearLayout>(R.id.llMineBtnProxyCenter).setOnClickListener {
            // A null agentInfo means requestAgentInfo has not stored a response yet, so the tap
            // does nothing.
            val bean = agentInfo ?: return@setOnClickListener
            when {
                // State "0" opens the application form, "1" the error screen with the whole
                // agentInfo, and "40" the proxy center with only memberInfo and type AGENT. Any
                // other value opens the result screen; for example, "20" falls to the else branch.
                bean.next.state == "0" -> {
                    startActivity(Intent(activity, AgentApplyActivity::class.java))
                }
                bean.next.state == "1" -> {
                    Intent(activity, AgentApplyErrorActivity::class.java).apply {
                        // The cast succeeds only if AgentInfoBean implements Serializable;
                        // otherwise it throws ClassCastException.
                        putExtra("data", agentInfo as Serializable?)
                        startActivity(this)
                    }
                }
                bean.next.state == "40" -> {
                    Intent(activity, ProxyCenterActivity::class.java).apply {
                        putExtra("data", agentInfo?.memberInfo as Serializable?)
                        putExtra("type", ProxyCenterActivity.AGENT)
                        startActivity(this)
                    }
                }
                else -> {
                    Intent(activity, AgentApplyResultActivity::class.java).apply {
                        putExtra("data", agentInfo as Serializable?)
                        startActivity(this)
                    }
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llMineManageCenter).setOnClickListener(manageCenterAction(this))
        requireView().findViewById<LinearLayout>(R.id.ivMineBtnQuYuDaiLi).setOnClickListener(regionalAgentAction(this))
        requireView().findViewById<LinearLayout>(R.id.llMineBtnRewardIntegral)
            .setOnClickListener {
                startActivity(
                    Intent(
                        activity,
                        RewardIntegralActivity::class.java
                    )
                )
            }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnStudentInfo).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    StudentInfoActivity::class.java
                )
            )
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnMyCollection).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    MyCollectionActivity::class.java
                )
            )
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnMyComment).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    MyCommentActivity::class.java
                )
            )
        }
        // gcId picks the service order category. This entry and DXLY both send 1, GGKC sends 2 and
        // XXPX sends 3, the same order as badges 6 to 8, which use c_1, c_2 and c_3.
        requireView().findViewById<FrameLayout>(R.id.tvMineBtnServiceOrder).setOnClickListener {
            val intent = Intent(activity, ServiceOrderActivity::class.java)
            intent.putExtra("gcId", 1)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnDXLY).setOnClickListener {
            val intent = Intent(activity, ServiceOrderActivity::class.java)
            intent.putExtra("gcId", 1)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnGGKC).setOnClickListener {
            val intent = Intent(activity, ServiceOrderActivity::class.java)
            intent.putExtra("gcId", 2)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnXXPX).setOnClickListener {
            val intent = Intent(activity, ServiceOrderActivity::class.java)
            intent.putExtra("gcId", 3)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnMyAddress).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    MyAddressActivity::class.java
                )
            )
        }
        // tabPosition 0 opens the mall order list on its first tab. The five status rows below
        // send 1 to 5 in the same order as badges 1 to 5 (nopayCount, noshipCount, noreceiptCount,
        // noevalCount, refundCount).
        requireView().findViewById<FrameLayout>(R.id.tvMallBtnMallOrder).setOnClickListener {
            val intent =
                Intent(
                    context,
                    MallOrderActivity::class.java
                )
            intent.putExtra("tabPosition", 0)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineNopay).setOnClickListener {
            val intent =
                Intent(
                    context,
                    MallOrderActivity::class.java
                )
            intent.putExtra("tabPosition", 1)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineNoship).setOnClickListener {
            val intent =
                Intent(
                    context,
                    MallOrderActivity::class.java
                )
            intent.putExtra("tabPosition", 2)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineNoreceipt).setOnClickListener {
            val intent =
                Intent(
                    context,
                    MallOrderActivity::class.java
                )
            intent.putExtra("tabPosition", 3)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineNoevel).setOnClickListener {
            val intent =
                Intent(
                    context,
                    MallOrderActivity::class.java
                )
            intent.putExtra("tabPosition", 4)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineRefund).setOnClickListener {
            val intent =
                Intent(
                    context,
                    MallOrderActivity::class.java
                )
            intent.putExtra("tabPosition", 5)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnConsumptionIntegral)
            .setOnClickListener {
                startActivity(
                    Intent(
                        activity,
                        ConsumptionIntegralActivity::class.java
                    )
                )
            }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnMyTeam).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    MyTeamActivity::class.java
                )
            )
        }
        requireView().findViewById<LinearLayout>(R.id.llMineBtnShare).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    MyShareActivity::class.java
                )
            )
        }
        // Sends companyMemberInfo as it is at tap time, which is null until requestAgentInfo has
        // stored a company response.
        requireView().findViewById<LinearLayout>(R.id.ivMineBtnFenGongSi).setOnClickListener {
            Intent(activity, ProxyCenterActivity::class.java).apply {
                putExtra("data", companyMemberInfo as Serializable?)
                putExtra("type", ProxyCenterActivity.COMPANY)
                startActivity(this)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does no work here, so only the tab currently shown checks login and
        // reloads.
        if (!isHidden) {
            isLogin = SPUtils.getInstance().getValue("TOKEN", "").toString().isNotEmpty()
            // Without a token, the host is switched to tab 0 and no request runs; the cast
            // requires the host to be MainActivity. The merchant label below is still set in both
            // cases.
            if (!isLogin) {
                (activity as MainActivity).selectBottomNavigationViewEx(0)
            } else {
                requestInfo()
                requestAgentInfo()
                requestCompny()
            }
            // The label comes from the stored flag right away, before requestInfo can confirm it.
            // requestInfo only ever stores true, so once set, the flag keeps the center label on
            // later visits.
            val value =
                SPUtils.getInstance().getValue("IS_MERCHANT_APPLY", false)
            if (value) {
                requireView().findViewById<TextView>(R.id.tvasda).text = "商家中心"
            } else {
                requireView().findViewById<TextView>(R.id.tvasda).text = "商家入驻"
            }
        }
    }

    private fun requestInfo() {
        // The dialog is dismissed on both the success path and the failure path below.
        requestDialog.show()
        launch({
            dataBean = modelLoader.memberIndex()
            dataBean?.member?.run {
                GlideUtils.loadCircleImage(
                    activity!!,
                    memberAvatar,
                    requireView().findViewById<ImageView>(R.id.ivMineHeaderImg)
                )
                requireView().findViewById<TextView>(R.id.tvMineName).text = memberNickname
                GlideUtils.loadImage(
                    activity!!,
                    levelIcon,
                    requireView().findViewById<ImageView>(R.id.ivMineLevel)
                )
                // memberAuthState values 0 to 3 map to four labels; any other value shows the same
                // label as 0, so 5 reads like 0.
                requireView().findViewById<TextView>(R.id.tvMineAuthState).text =
                    when (memberAuthState) {
                        0 -> "未实名"
                        1 -> "审核中"
                        2 -> "未通过"
                        3 -> "已实名"
                        else -> "未实名"
                    }
                // The raw state and memberId are written to SPUtils; both must be non-null here,
                // because !! throws otherwise.
                SPUtils.getInstance().putValue("MEMBER_AUTH_STATE", memberAuthState!!)
                requireView().findViewById<TextView>(R.id.tvMineID).text = "ID：$memberId"
                requireView().findViewById<TextView>(R.id.tvMineRewardIntegral).text = rewardPoint
                requireView().findViewById<TextView>(R.id.tvMineConsumptionIntegral).text =
                    consumptionPoint
                SPUtils.getInstance().putValue("MEMBER_ID", memberId!!)
            }
            dataBean?.order?.run {
                // Reading each badge here creates it on first use. All five counts must be
                // non-null.
                badgeView1.setBadgeNumber(nopayCount!!)
                badgeView2.setBadgeNumber(noshipCount!!)
                badgeView3.setBadgeNumber(noreceiptCount!!)
                badgeView4.setBadgeNumber(noevalCount!!)
                badgeView5.setBadgeNumber(refundCount!!)
            }
            dataBean?.orderProduct?.run {
                badgeView6.setBadgeNumber(c_1)
                badgeView7.setBadgeNumber(c_2)
                badgeView8.setBadgeNumber(c_3)
            }
            // A second call, to the seller join step, runs inside the same success block after the
            // profile is drawn. State "40" stores IS_MERCHANT_APPLY as true and switches the
            // label, and nothing in this block stores false.
            val agentBean = modelLoader.apiSellerjoininStep()

            if( agentBean?.next?.state =="40"){
                SPUtils.getInstance().putValue("IS_MERCHANT_APPLY", true)
                requireView().findViewById<TextView>(R.id.tvasda).text = "商家中心"
            }


            // The dialog and the refresh indicator end only after both calls in this block have
            // returned.
            requestDialog.dismiss()
            requireView().findViewById<SmartRefreshLayout>(R.id.srlMine).finishRefresh()
        }, {
            // The failure lambda shows the message it receives, then closes the dialog.
            // finishRefresh(false) ends pull-to-refresh as unsuccessful.
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
            requireView().findViewById<SmartRefreshLayout>(R.id.srlMine).finishRefresh(false)
        })
    }

    private fun addBadgeAt(view: View, number: Int): Badge {
        // Wraps the target view with bindTarget and returns the badge, so the lazy fields can
        // change its number later.
        return QBadgeView(context)
            .setBadgeNumber(number)
            .bindTarget(view)
    }

    private fun addBadgeAt2(view: View, number: Int): Badge {
        return QBadgeView(context)
            .setBadgeNumber(number)
            .bindTarget(view)
            .setGravityOffset(ConvertUtils.dp2px(30f).toFloat(), ConvertUtils.dp2px(0f).toFloat(), false)
    }

    private fun requestAgentInfo() {
        launch({
            agentInfo = modelLoader.agentInfo()
            // Both responses are fetched one after the other before any view is changed.
            var companyInfo = modelLoader.agentCompanyGetInfo()
            if (agentInfo?.next?.state == "40") {
                // With agent state "40", the manage center and regional agent rows show only when
                // next.data.asId is at least 2: asId 1 hides both, while 2 or 3 shows both. asId
                // must be non-null here.
                requireView().findViewById<LinearLayout>(R.id.llMineManageCenter).visibility =
                    if (agentInfo?.next?.data?.asId!! >= 2) View.VISIBLE else View.GONE

                requireView().findViewById<LinearLayout>(R.id.ivMineBtnQuYuDaiLi).visibility =
                    if (agentInfo?.next?.data?.asId!! >= 2) View.VISIBLE else View.GONE
            } else {
                // Any other agent state, including a null response whose state reads as null,
                // hides both rows.
                requireView().findViewById<LinearLayout>(R.id.llMineManageCenter).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ivMineBtnQuYuDaiLi).visibility = View.GONE
            }
            companyInfo?.let {
                // A company state of "40" shows the branch-company row and hides the regional
                // agent row, overriding the agent result above. This block never sets the
                // branch-company row back to GONE.
                if (companyInfo.next.state == "40") {
                    requireView().findViewById<LinearLayout>(R.id.ivMineBtnFenGongSi).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ivMineBtnQuYuDaiLi).visibility =
                        View.GONE
                }
                // memberInfo is stored for any non-null company response, whatever its state.
                companyMemberInfo = it.memberInfo
            }
        }, requestAgentInfoError())
    }

    private fun requestCompny(){
        // Fetches the member message count: a count of 0 hides viewRed, any other value shows it,
        // and a null response leaves it unchanged. Failures go to the handler from
        // requestCompnyError.
        launch({ var memberMessageCount = modelLoader.memberMessageCount()

         memberMessageCount?.let {
               requireView().findViewById<View>(R.id.viewRed).visibility =if (it.count == 0) View.GONE else View.VISIBLE
         }
        },requestCompnyError())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine
}
