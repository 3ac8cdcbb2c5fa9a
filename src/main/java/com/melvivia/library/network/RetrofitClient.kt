/*
 * Builds the single ApiService on first use of RetrofitClient, with JSON conversion and RxJava2
 * call adaptation.
 */
package com.melvivia.library.network

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.melvivia.library.network.api.ApiDefine
import com.melvivia.library.network.api.ApiService
import com.melvivia.library.network.intcepter.CryptInterceptor
import com.melvivia.library.network.intcepter.HeaderInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 唯一的 Retrofit 客户端；系统属性 music.guess.server 可替换服务器地址
 */
object RetrofitClient {

    /**
     * OkHttp runs application interceptors in the order added, so HeaderInterceptor sees each
     * request before CryptInterceptor; the server address is read once, so changing the property
     * later has no effect.
     */
    internal val api: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("music.guess.server") ?: ApiDefine.BASE_URL)
        .client(
            OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(CryptInterceptor())
                .build()
        )
        .addConverterFactory(Retrofit2ConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)
}
