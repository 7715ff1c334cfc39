package com.alriro.xuexuehuihui.bean

/**
 * Goods (and store) entries of the search, favourite, mall and store lists share Gc's fields and
 * keys.
 */
typealias Goods = Gc
