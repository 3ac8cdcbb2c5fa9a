/*
 * Retrofit contract for the backend. Every call except downloadFile is a suspend function
 * returning a BaseResponse wrapper, so it must be called from a coroutine. The POST calls take a
 * ready-made RequestBody, such as the one RequestParse.commonParse builds from a parameter map, so
 * field names and the timestamp are set there rather than here. The GET calls send plain query
 * strings instead.
 */
package com.melvivia.library.network.api

import com.melvivia.library.network.BaseResponse
import com.melvivia.library.network.VO.AnswerQuestion
import com.melvivia.library.network.VO.GoldCount
import com.melvivia.library.network.VO.QuestionInfo
import com.melvivia.library.network.VO.SettingInfo
import com.melvivia.library.network.VO.TokenInfo
import com.melvivia.library.network.VO.UserInfo
import com.melvivia.library.network.api.ApiDefine.add_gold
import com.melvivia.library.network.api.ApiDefine.answer_question
import com.melvivia.library.network.api.ApiDefine.award_first
import com.melvivia.library.network.api.ApiDefine.device_login
import com.melvivia.library.network.api.ApiDefine.get_question
import com.melvivia.library.network.api.ApiDefine.get_user_info
import com.melvivia.library.network.api.ApiDefine.set_answer_interval
import com.melvivia.library.network.api.ApiDefine.setting
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

internal interface ApiService {

    /**
     * 获取开关
     */
    @GET(setting)
    suspend fun setting(@Query("channel") channel:String, @Query("versionName") version:String, @Query("app") app:String): BaseResponse<List<SettingInfo>>


    /**
     *设备登录接口
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//配合加密接口使用
    @POST(device_login)
    suspend fun deviceLogin(@Body requestBody:RequestBody): BaseResponse<TokenInfo>


    /**
     *个人信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//配合加密接口使用
    @POST(get_user_info)
    suspend fun getUserInfo(@Body requestBody:RequestBody): BaseResponse<UserInfo>

    /**
     * 添加金币
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//配合加密接口使用
    @POST(add_gold)
    suspend fun addGold(@Body requestBody: RequestBody): BaseResponse<GoldCount>

    /**
     * 获取题目
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//配合加密接口使用
    @POST(get_question)
    suspend fun getQuestion(@Body requestBody: RequestBody): BaseResponse<QuestionInfo>

    /**
     * 答案对错
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//配合加密接口使用
    @POST(answer_question)
    suspend fun answerQuestion(@Body requestBody: RequestBody): BaseResponse<AnswerQuestion>

    /**
     * 设置答题间隔
     */
    @GET(set_answer_interval)
    suspend fun setAnswerInterval(@Query("interval") interval:String): BaseResponse<Any>

    /**
     * 领取一等奖
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//配合加密接口使用
    @POST(award_first)
    suspend fun awardFirst(@Body requestBody: RequestBody): BaseResponse<Any>





    /**
     * 下载文件
     */
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>
}
