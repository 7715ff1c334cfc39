/*
 * Integer type codes 1, 2 and 3, one for each store type.
 */
package com.alriro.xuexuehuihui.config

object StoreTypeConfig {

    const val DONG_XIA_LING_YING = 1

    //公开课
    const val PUBLIC_CLASS = 2

    //学员培训
    const val STUDENT_TRAIN = 3
}
