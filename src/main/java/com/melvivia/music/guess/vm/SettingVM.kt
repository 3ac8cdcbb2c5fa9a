/*
 * Fetches the settings list for a channel and app version, sending the app's package name from
 * GlobalApplication as well. Each call posts exactly one value.
 */
package com.melvivia.music.guess.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cj.util.app.GlobalApplication
import com.melvivia.library.network.RetrofitClient
import com.melvivia.library.network.VO.SettingInfo
import com.melvivia.library.utils.LogUtil
import kotlinx.coroutines.launch

/**
 * 广告配置，请求失败时发出 null
 */
class SettingVM : ViewModel() {

    val setting = MutableLiveData<List<SettingInfo>>()

    fun settingData(channel: String, versionName: String) {
        viewModelScope.launch {
            setting.postValue(
                try {
                    // A non-200 code and a thrown error both post null, which replaces any list
                    // fetched before.
                    RetrofitClient.api.setting(channel, versionName, GlobalApplication.context.packageName)
                        .let { if (it.code == 200) it.data else null }
                } catch (e: Exception) {
                    LogUtil.i("http_net", "settingData: $e")
                    null
                }
            )
        }
    }
}
