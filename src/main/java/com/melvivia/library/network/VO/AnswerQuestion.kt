/*
 * Reply body of an answer; right stays null when the reply omits it.
 */
package com.melvivia.library.network.VO

/**
 * 答题结果，right 为 1 时答对
 */
class AnswerQuestion {
    var right: Int? = null
}
