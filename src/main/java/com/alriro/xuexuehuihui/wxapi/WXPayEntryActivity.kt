/*
 * Receives WeChat's answer to a payment request, turns it into a WxPayResult event on the default
 * EventBus, and closes itself.
 */
package com.alriro.xuexuehuihui.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alriro.xuexuehuihui.eventbus.WxPayResult
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's pay callback screen: posts the result as WxPayResult and closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // An intent that is not a WeChat answer has nothing to report.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the answer delivered to an instance that is
        // already running.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Only errCode 0 maps to 1; any other code, or a null answer, posts 0. The screen finishes
        // right after posting, so subscribers handle the result.
        EventBus.getDefault().post(WxPayResult(if (resp?.errCode == 0) 1 else 0))
        finish()
    }
}
