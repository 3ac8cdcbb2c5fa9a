/*
 * OkHttp interceptor that wraps each exchange: the outgoing body is re-encoded with Base64Coder
 * before sending, and a successful response body is decoded with the same coder before upstream
 * code sees it. Requests without a body and non-2xx responses pass through untouched. Both steps
 * read the whole body into memory as a string.
 */
package com.melvivia.library.network.intcepter

import com.melvivia.library.utils.Base64Coder
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class CryptInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Encoding has to happen before proceed and decoding after it, so code above this
        // interceptor only ever sees decoded text.
        val response = chain.proceed(encrypt(request))
        return decrypt(response)
    }

    /**
     * 请求加密
     */
    @Throws(IOException::class)
    private fun encrypt(request: Request): Request {
        val requestBody = request.body
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            var charset: Charset? = Charset.forName("UTF-8")
            val contentType = requestBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(charset)
            }
            // charset cannot be null here: it starts as UTF-8, and contentType.charset returns the
            // given default when the media type names none.
            val params = buffer.readString(charset!!)
            val encrypt = Base64Coder.encodeString(params)
            val encryptRequestBody =
                encrypt.toRequestBody(contentType)
            // post() rebuilds the request as a POST carrying the encoded body; the original
            // Content-Type moves onto the new body.
            return request.newBuilder().post(encryptRequestBody).build()
        } else {
            return request
        }
    }

    /**
     * 响应解密
     */
    @Throws(IOException::class)
    private fun decrypt(response: Response): Response {
        if (response.isSuccessful) {

            val responseBody = response.body!!
            val source = responseBody.source()
            // Forces the entire body into the source's buffer; the clone() below reads a copy, so
            // the original buffer is left intact.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer

            var charset: Charset? = Charset.defaultCharset()
            val contentType = responseBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(charset)
            }

            val encrypt = buffer.clone().readString(charset!!)
            val decrypt = Base64Coder.decodeString(encrypt)
            val decryptResponseBody =
                decrypt.toResponseBody(contentType)
            return response.newBuilder().body(decryptResponseBody).build()
        } else {
            return response
        }
    }
}
