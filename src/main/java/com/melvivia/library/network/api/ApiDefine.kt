/*
 * Endpoint paths kept as const vals so ApiService's Retrofit annotations can use them. Most are
 * built by prefixing APIS; setting is not, and yinsi is a full external link.
 */
package com.melvivia.library.network.api

/**
 *
 * 接口请求地址定义
 */
internal object ApiDefine {



    internal const val DOMAIN = "api.example"

    /**
     * Ends in a slash while the paths start without one, so Retrofit resolves them under this
     * base.
     */
    internal const val BASE_URL = "http://$DOMAIN/"

    internal const val APIS = "song/api/v1/"//服请求地址

    internal const val setting = "adc/api/get-settings"//广告配置

    internal const val device_login = APIS + "device_login"//登录

    internal const val get_user_info = APIS + "get_user_info"//获取个人信息

    internal const val add_gold = APIS + "add_gold"//添加金币

    internal const val get_question = APIS + "get_question"//获取题目

    internal const val answer_question = APIS + "answer_question" //答题

    internal const val set_answer_interval = APIS + "set_answer_interval"//答题间隔

    internal const val award_first = APIS + "award_first"//领取一等奖

    const val yinsi = "https://privacy.example/policy.html"//隐私协议
}
