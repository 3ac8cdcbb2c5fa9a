/*
 * Question reply whose string fields start out empty rather than null.
 */
package com.melvivia.library.network.VO

/**
 * 题目：歌曲地址和四个答案
 */
class QuestionInfo {
    var songUrl: String = ""
    var a: String = ""
    var b: String = ""
    var c: String = ""
    var d: String = ""
}
