package com.alriro.xuexuehuihui.eventbus

/**
 * Posted after the member logs out.
 */
class LoginOut
