/*
 * Adds a version header from verNameF() to every request. After the response arrives, any
 * non-empty Authorization header is saved into PreferenceWarp.token, so whichever response carries
 * a token, login or otherwise, replaces the stored one.
 */
package com.melvivia.library.network.intcepter

import android.text.TextUtils
import com.cj.util.verNameF
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.LogUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 *
 * Description : 用于登录的时候更新Token
 */
class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest: Request = chain.request()
        val request =
            originRequest.newBuilder().header("version", verNameF())
                .method(originRequest.method, originRequest.body).build()

        val response = chain.proceed(request)
        val headerToken = response.header("Authorization")
        // Logs only whether the header was present, never its value.
        LogUtil.i("TokenInterceptor", "Authorization received:${!TextUtils.isEmpty(headerToken)}")
        if (!TextUtils.isEmpty(headerToken)) {
            PreferenceWarp.token = headerToken!!
        }
        return response
    }
}
