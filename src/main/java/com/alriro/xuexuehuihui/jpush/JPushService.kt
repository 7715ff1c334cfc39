package com.alriro.xuexuehuihui.jpush

import cn.jpush.android.service.JCommonService

//推送service
class JPushService : JCommonService()
