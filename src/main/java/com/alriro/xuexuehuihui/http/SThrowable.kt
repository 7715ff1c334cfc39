/*
 * Error carrying a code and msg; Throwable's own message stays unset.
 */
package com.alriro.xuexuehuihui.http

class SThrowable: Throwable {
    val code:String
    val msg:String

    constructor(code:String,message:String):super(){
        this.code=code
        this.msg=message
    }
}
