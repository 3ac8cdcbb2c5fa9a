/*
 * Checks the request pipeline without a network and then against the running game server.
 * RequestParse.commonParse stamps the params with a timestamp and seals them as RSA-encrypted
 * Base64 under a single "data" key. CryptInterceptor Base64-encodes request bodies and decodes
 * successful answers, and HeaderInterceptor adds a version header and stores a token from an
 * Authorization header. The interceptors are driven through a reflective Interceptor.Chain whose
 * proceed is answered by a lambda that plays the server. PreferenceWarp.token is shared state: the
 * header test overwrites it, and the API test reads it back after login.
 */
package com.melvivia.music.guess

import android.util.Base64
import com.alibaba.fastjson.JSON
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.network.RetrofitClient
import com.melvivia.library.network.intcepter.CryptInterceptor
import com.melvivia.library.network.intcepter.HeaderInterceptor
import com.melvivia.library.network.intcepter.RequestParse
import com.melvivia.library.utils.AndroidRSAUtil
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.security.KeyPairGenerator
import javax.crypto.Cipher

class NetworkTest : AppTestBase() {

    /**
     * NO_WRAP gives a single line with no trailing newline, and the assertions compare this text
     * exactly with what the interceptor sends.
     */
    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Encodes the string's UTF-8 bytes, which is Kotlin's default charset for toByteArray.
     */
    private fun b64(s: String) = b64(s.toByteArray())

    /** A chain that hands [request] to the interceptor and answers what it proceeds with through [server]. */
    private fun chain(request: Request, server: (Request) -> Response) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Interceptor.Chain::class.java)) { _, m, args ->
            if (m.name == "request") request else server(args[0] as Request)
        } as Interceptor.Chain

    /**
     * Message "m" and HTTP/1.1 only fill fields OkHttp's builder requires; the header pairs are
     * added in the order given.
     */
    private fun response(request: Request, code: Int, body: String, vararg headers: Pair<String, String>) =
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
            .apply { headers.forEach { header(it.first, it.second) } }.body(body.toResponseBody()).build()

    /**
     * Reads the body back as UTF-8; on a request with no body, such as a GET, the !! throws.
     */
    private fun Request.text() = Buffer().also { body!!.writeTo(it) }.readUtf8()

    @Test
    fun commonParseWrapsTimestampedParamsInRsaBlocks() {
        // With 1024-bit RSA and PKCS#1 padding a block holds at most 117 plain bytes, so a
        // 150-character token plus the timestamp needs two 128-byte blocks, 256 bytes once
        // decoded.
        val params = hashMapOf<String, Any>("token" to "t".repeat(150))
        val body = RequestParse.commonParse(params)
        val now = System.currentTimeMillis() / 1000
        // commonParse writes the timestamp, in seconds, into the caller's own map, so the map is
        // read after the call; the five-second window allows for a slow run.
        assertTrue(params["timestamp"] as Long in now - 5..now)
        assertEquals("application/json", body.contentType()!!.let { "${it.type}/${it.subtype}" })
        assertEquals(Charsets.UTF_8, body.contentType()!!.charset())
        val json = JSON.parseObject(Buffer().also { body.writeTo(it) }.readUtf8())
        assertEquals(setOf("data"), json.keys)
        assertEquals("two 1024-bit blocks", 256, Base64.decode(json.getString("data"), Base64.DEFAULT).size)

        // The test makes its own key pair and keeps the private half, so it can undo what
        // publicEncrypt produced.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        // Each 歌 is 3 UTF-8 bytes, so 60 of them are 180 bytes, more than one 117-byte block can
        // take.
        val text = JSON.toJSONString(mapOf("answer" to "歌".repeat(60), "timestamp" to now))
        val sealed = AndroidRSAUtil.publicEncrypt(text, AndroidRSAUtil.getPublicKey(b64(keys.public.encoded)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val bytes = Base64.decode(sealed, Base64.DEFAULT)
        val out = ByteArrayOutputStream()
        // Each 128-byte cipher block is decrypted on its own and the plain parts are joined in
        // order; the step assumes the sealed length is a whole number of blocks.
        for (i in bytes.indices step 128) out.write(cipher.doFinal(bytes, i, 128))
        // This proves the text was really split into more than one block.
        assertTrue(bytes.size > 128)
        assertEquals(text, out.toString("UTF-8"))
    }

    @Test
    fun interceptorsEncodeDecodeAndCarryVersionAndToken() {
        // The body holds a non-ASCII character, so the encoding is checked on multi-byte UTF-8.
        val post = Request.Builder().url("http://127.0.0.1/x").post("{\"a\":\"值\"}".toRequestBody()).build()
        var sent: Request? = null
        // The fake server records what was sent and answers in Base64, which the interceptor must
        // decode before the caller reads it.
        val answer = CryptInterceptor().intercept(chain(post) { sent = it; response(it, 200, b64("{\"code\":200}")) })
        assertEquals(b64("{\"a\":\"值\"}"), sent!!.text())
        assertEquals("{\"code\":200}", answer.body!!.string())
        // A 500 answer comes back untouched; "oops" is not the Base64 of "oops", so any decoding
        // would show here.
        val failed = CryptInterceptor().intercept(chain(post) { response(it, 500, "oops") })
        assertEquals("a failed answer stays as it is", "oops", failed.body!!.string())
        val get = Request.Builder().url("http://127.0.0.1/y").build()
        // A GET carries no body, and it must go on without one.
        CryptInterceptor().intercept(chain(get) { sent = it; response(it, 200, "") })
        assertEquals(null, sent!!.body)

        // The token is set first, so the next call, whose answer has no Authorization header,
        // shows that the stored token is kept.
        PreferenceWarp.token = "old"
        HeaderInterceptor().intercept(chain(get) { sent = it; response(it, 200, "") })
        assertEquals("1.0.0", sent!!.header("version"))
        assertEquals("no Authorization keeps the token", "old", PreferenceWarp.token)
        // The POST keeps its method, and the Authorization value of the answer replaces the stored
        // token.
        HeaderInterceptor().intercept(chain(post) { sent = it; response(it, 200, "", "Authorization" to "new-token") })
        assertEquals("POST", sent!!.method)
        assertEquals("new-token", PreferenceWarp.token)
    }

    @Test
    fun everyApiCallGoesThroughTheOneClient() = runBlocking {
        val api = RetrofitClient.api
        // The body is rebuilt for every call with the token stored at that moment, so every call
        // after login carries the token that login stored.
        fun body(vararg p: Pair<String, Any>) = RequestParse.commonParse(hashMapOf("token" to PreferenceWarp.token, *p))
        val login = api.deviceLogin(body())
        assertEquals("token from the Authorization header", login.data!!.token, PreferenceWarp.token)
        assertEquals(listOf("qucaige_kaiping", "qucaige_hongbao", "qucaige_chaping"),
            api.setting("native", "1.0.0", app.packageName).data!!.map { it.zone })
        val user = api.getUserInfo(body()).data!!
        assertEquals("Player", user.nickname)
        assertEquals(100, api.addGold(body()).data!!.gold)
        val question = api.getQuestion(body()).data!!
        assertEquals("Song ${user.questionId} A", question.a)
        // Which answer is marked right is up to the server, so only the 0..1 range is checked.
        assertTrue(api.answerQuestion(body("answer" to question.a)).data!!.right in 0..1)
        assertEquals(200, api.setAnswerInterval("1").code)
        assertEquals(200, api.awardFirst(body()).code)
        val after = api.getUserInfo(body()).data!!
        assertEquals(user.questionId!! + 1, after.questionId)
        // The expected gold is max(gold + 100, 6600): from 0 that is max(100, 6600) = 6600, and
        // from 7000 it is 7100.
        assertEquals(maxOf(user.gold!! + 100, 6600), after.gold)
        // downloadFile returns a stream read with blockingFirst; pointing it at the user-info path
        // lets its raw body be checked as JSON.
        val file = api.downloadFile("${serverUrl}song/api/v1/get_user_info").blockingFirst().string()
        assertEquals("Player", JSON.parseObject(file).getJSONObject("data").getString("nickname"))
    }
}
