/*
 * Ad setting row; adId and showAd stay null when the reply omits them.
 */
package com.melvivia.library.network.VO

/**
 * 广告配置：广告位、广告ID、是否显示
 */
class SettingInfo {
    var zone: String = ""
    var adId: String? = null
    var showAd: Boolean? = null
}
