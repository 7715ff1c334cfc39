/*
 * String keys for values kept in SharedPreferences, where each key's text equals its constant's
 * name. Changing a string orphans any value already saved under the old key.
 */
package com.alriro.xuexuehuihui.config

object SharedPreferencesFinal {

    const val XUEXUEHUI = "XUEXUEHUI"

    const val HISTORY_SEARCH = "HISTORY_SEARCH"

    const val IS_FIRST_OPEN = "IS_FIRST_OPEN"

    const val ADDRESS_LIST = "ADDRESS_LIST"

    const val USER_ID = "USER_ID"

    const val USER_NAME = "USER_NAME"

    const val MEMBER_ID = "MEMBER_ID"

    const val TOKEN = "TOKEN"

    const val SHARE_CODE = "SHARE_CODE"

    const val IS_MERCHANT_APPLY = "IS_MERCHANT_APPLY"

    const val MEMBER_AUTH_STATE = "MEMBER_AUTH_STATE"
}
