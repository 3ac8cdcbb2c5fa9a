/*
 * User profile reply; numeric fields are nullable, while both strings start out empty.
 */
package com.melvivia.library.network.VO

/**
 * 个人信息：金币、题号、本轮（五题）的位置、头像、昵称
 */
class UserInfo {
    var gold: Int? = null
    var questionId: Int? = null
    var questionIndex: Int? = null
    var headImgUrl: String = ""
    var nickname: String = ""
}
