/*
 * Fills a settings screen with a fixed version label, the current cache size and the real-name
 * status, and wires each row's click. initView shows requestDialog, and the query launched in
 * every onStart dismisses it on success or error. That query's result sets isAuthState, which the
 * verification row reads. Logout calls the server, then clears stored user keys and push tags,
 * posts LoginOut and closes the screen.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.eventbus.LoginOut
import com.alriro.xuexuehuihui.util.CleanDataUtils
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {

    /**
     * Stays false until the first status query returns, so an early tap on the verification row
     * still opens VerifiedActivity.
     */
    private var isAuthState = false

    override fun initView() {
        //标题赋值
        tvTitleBar.text = "设置"
        // The version text is a literal and does not come from the installed package.
        tvSettingVersionName.text = "v1.0.1"
        tvSettingCacheSize.text = CleanDataUtils.getTotalCacheSize(mContext)
        viewClick()
        // Closed by either branch of the query started in onStart.
        requestDialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the status is read again when the user returns from
        // VerifiedActivity.
        launch({
            //查询实名认证状态
            val memberSetting = modelLoader.memberSetting()
            // Only states 0 and 2 show the prompt. Any other value, and a null memberSetting, take
            // the else branch and show the verified label.
            if (memberSetting?.memberAuthState == 0 || memberSetting?.memberAuthState == 2) {
                tvSettingAuthState.text = "去认证"
                isAuthState = false
            } else {
                tvSettingAuthState.text = "已实名"
                isAuthState = true
            }
            requestDialog.dismiss()
        }, {
            //异常
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        llSettingBtnUserInfo.setOnClickListener {
            startActivity(Intent(mContext, UserInfoActivity::class.java))
        }
        flSettingBtnCleanCache.setOnClickListener {
            MaterialDialog.Builder(mContext)
                .title("提示")
                .content("是否要清除缓存")
                .positiveText("确定")
                .onPositive { dialog, which ->
                    CleanDataUtils.clearAllCache(mContext)
                    // The label is set to a fixed zero value and not measured again after
                    // clearing.
                    tvSettingCacheSize.text = "0.00MB"
                }
                .show()
        }
        tvSettingBtnLoginOut.setOnClickListener {
            MaterialDialog.Builder(mContext)
                .title("提示")
                .content("确认退出当前账号吗")
                .positiveText("确定")
                .onPositive { dialog, which ->
                    requestDialog.show()
                    // Local keys are removed only after loginOut returns without an exception. On
                    // failure the stored token and user data stay.
                    launch({
                        //调用退出登录接口
                        modelLoader.loginOut()
                        //将用户令牌、昵称、ID等信息移除
                        SPUtils.getInstance().remove("TOKEN")
                        SPUtils.getInstance().remove("USER_NAME")
                        SPUtils.getInstance().remove("USER_ID")
                        SPUtils.getInstance().remove("SHARE_CODE")
                        SPUtils.getInstance().remove("IS_MERCHANT_APPLY")
                        SPUtils.getInstance().remove("MEMBER_AUTH_STATE")
                        SPUtils.getInstance().remove("HISTORY_SEARCH")
                        requestDialog.dismiss()
                        //清空极光用户标签
                        JPushInterface.cleanTags(mContext, 1000);
                        // Subscribers to LoginOut react to the logout before this screen finishes.
                        EventBus.getDefault().post(LoginOut())
                        finish()
                    }, {
                        ToastUtils.showShort(it.msg)
                        requestDialog.dismiss()
                    })
                }
                .show()
        }
        flSettingBtnAboutUs.setOnClickListener {
            //打开关于我们页面
            startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
        flSettingBtnFeedback.setOnClickListener {
            startActivity(Intent(mContext, FeedbackActivity::class.java))
        }
        // Taps do nothing once the query has marked the user verified.
        flSettingBtnVerified.setOnClickListener {
            if (!isAuthState) {
                startActivity(Intent(mContext, VerifiedActivity::class.java))
            }
        }
    }

}
