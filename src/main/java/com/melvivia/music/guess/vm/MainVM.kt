/*
 * Calls the game server for the guess screens and posts each result to a LiveData that the screens
 * observe. Every call runs in viewModelScope, so clearing the view model cancels it. deviceLogin
 * must succeed first, because it stores the token that body() attaches to every later request.
 * Unlike the shared request helper, deviceLogin posts nothing on failure, and setAnswerInterval
 * posts nothing at all.
 */
package com.melvivia.music.guess.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.network.BaseResponse
import com.melvivia.library.network.RetrofitClient
import com.melvivia.library.network.VO.AnswerQuestion
import com.melvivia.library.network.VO.QuestionInfo
import com.melvivia.library.network.VO.UserInfo
import com.melvivia.library.network.intcepter.RequestParse
import com.melvivia.library.utils.LogUtil
import kotlinx.coroutines.launch

/**
 * 猜歌：登录、个人信息、题目、答题、领奖。请求失败时发出 null（firstWard 发出 -1）
 */
class MainVM : ViewModel() {

    val token = MutableLiveData<String>()
    val userInfo = MutableLiveData<UserInfo>()
    val questionInfo = MutableLiveData<QuestionInfo>()
    val answerInfo = MutableLiveData<AnswerQuestion>()
    val firstWard = MutableLiveData<Int>()

    fun deviceLogin() {
        viewModelScope.launch {
            try {
                val res = RetrofitClient.api.deviceLogin(RequestParse.commonParse(hashMapOf("uuid" to PreferenceWarp.uuid)))
                // Needs both a 200 code and non-null data; the token is saved to preferences
                // before it is posted, so an observer that reacts with another request already
                // finds it there.
                res.data?.takeIf { res.code == 200 }?.let {
                    PreferenceWarp.token = it.token
                    token.postValue(it.token)
                }
            } catch (e: Exception) {
                LogUtil.i("http_net", "deviceLogin: $e")
            }
        }
    }

    fun userInfo() = request(userInfo) { RetrofitClient.api.getUserInfo(body()) }

    fun getQuestion() = request(questionInfo) { RetrofitClient.api.getQuestion(body()) }

    fun answerQuestion(answer: String) =
        request(answerInfo) { RetrofitClient.api.answerQuestion(body("answer" to answer)) }

    fun setAnswerInterval() {
        viewModelScope.launch {
            try {
                RetrofitClient.api.setAnswerInterval("1")
            } catch (e: Exception) {
                LogUtil.i("http_net", "setAnswerInterval: $e")
            }
        }
    }

    fun awardFirst() {
        viewModelScope.launch {
            firstWard.postValue(
                try {
                    // Only code 200 gives 1; any other code and any thrown error both give -1.
                    if (RetrofitClient.api.awardFirst(body()).code == 200) 1 else -1
                } catch (e: Exception) {
                    -1
                }
            )
        }
    }

    /**
     * The token is read on each call, and params go into the map after it, so a param named token
     * would replace it.
     */
    private fun body(vararg params: Pair<String, Any>) =
        RequestParse.commonParse(hashMapOf("token" to PreferenceWarp.token, *params))

    private fun <T> request(target: MutableLiveData<T>, call: suspend () -> BaseResponse<T>) {
        viewModelScope.launch {
            target.postValue(
                try {
                    // A non-200 code and a thrown error both post null, and so does a 200 with
                    // null data, so observers must treat null as failure.
                    call().let { if (it.code == 200) it.data else null }
                } catch (e: Exception) {
                    LogUtil.i("http_net", "request: $e")
                    null
                }
            )
        }
    }
}
