/*
 * Asks the server to add gold of the given type for the stored token, and posts the new GoldCount
 * only when the code is 200 and data is present.
 */
package com.melvivia.music.guess.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.network.RetrofitClient
import com.melvivia.library.network.VO.GoldCount
import com.melvivia.library.network.intcepter.RequestParse
import com.melvivia.library.utils.LogUtil
import kotlinx.coroutines.launch

/**
 * 添加金币，只在成功时发出结果
 */
class RewardVM : ViewModel() {

    val goldInfo = MutableLiveData<GoldCount>()

    fun addGold(type: Int) {
        viewModelScope.launch {
            try {
                val res = RetrofitClient.api.addGold(
                    RequestParse.commonParse(hashMapOf("token" to PreferenceWarp.token, "type" to type))
                )
                // On any failure goldInfo keeps its last value, so observers hear nothing for a
                // failed call.
                res.data?.takeIf { res.code == 200 }?.let { goldInfo.postValue(it) }
            } catch (e: Exception) {
                LogUtil.i("http_net", "addGold: $e")
            }
        }
    }
}
