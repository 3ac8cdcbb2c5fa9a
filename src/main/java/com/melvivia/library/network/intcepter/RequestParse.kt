/*
 * Turns a call's parameter map into the JSON body the POST endpoints expect: a timestamp in
 * seconds is added, the map is serialized with fastjson, RSA-encrypted with a fixed public key,
 * and sent as a JSON object whose only field is data.
 */
package com.melvivia.library.network.intcepter

import com.alibaba.fastjson.JSONObject
import com.melvivia.library.utils.AndroidRSAUtil
import com.melvivia.library.utils.LogUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestParse {
    companion object {
        fun commonParse(map: HashMap<String, Any>): RequestBody {
            val timeStampSec: Long = System.currentTimeMillis() / 1000
            // Writes into the caller's map, so a reused map is overwritten with a fresh value on
            // each call; e.g. 12345678 ms becomes 12345 s.
            map["timestamp"] = timeStampSec
            val commonParam = JSONObject.toJSONString(map)
            LogUtil.i("http_net 请求的参数hashmap", commonParam)
            val encrypt =
                AndroidRSAUtil.publicEncrypt(
                    commonParam,
                    AndroidRSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg4KP+rMfLivDevnMC0Xabs3h5ekUa085BFi5/OGZ4X6ZUoS0yVkjlqQiRuSHFxpQRnqJEPihlbSvbuoyC+NKenZC+yqDfuHe/XvhClmNnG54isVkA138M3XSX2dJSTXoSbthDDf1Nk+UxEZ3KjXImgEQVkYTieqxU3giGLnqPGQIDAQAB")
                )
            val encryptMap = HashMap<String, Any>()
            encryptMap["data"] = encrypt
            return JSONObject.toJSONString(encryptMap).toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        }
    }


}
