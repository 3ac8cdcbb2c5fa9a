/*
 * Reply body holding a gold amount that stays null when absent.
 */
package com.melvivia.library.network.VO

/**
 * 本次添加的金币
 */
class GoldCount {
    var gold: Int? = null
}
