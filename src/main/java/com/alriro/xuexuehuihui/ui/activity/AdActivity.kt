/*
 * Screen that only inflates the message-detail layout; initView sets nothing up.
 */
package com.alriro.xuexuehuihui.ui.activity

import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity

class AdActivity: BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_message_detail

    override fun initView() {

    }

}
