// Stand-in for the game's server (the host in ApiDefine), which is not rebuilt: a small HTTP server
// on a loopback port that answers every ApiService path with Base64 (UTF-8) of the BaseResponse
// JSON {"code":200,"msg":"ok","data":...}, as CryptInterceptor expects. Request bodies are
// RSA-encrypted with a key it lacks, so it reads none of them: it keeps one plain game state
// (gold, question number, position in the round of five) for whoever asks. Rules: every other
// answer is right (the 1st, 3rd, 5th, ...); each answer moves to the next question and the next
// position (1..5, then 1 again); add_gold grants 100 gold and starts a new round (position 0);
// award_first lifts gold to at least 6600.
package com.melvivia.stubserver

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors

object GameServer {

    private var server: HttpServer? = null
    private var base = ""
    private var port = 0
    private var gold = 0
    private var questionId = 1
    private var questionIndex = 0
    private var answers = 0

    /** Starts with a fresh game state, on a free loopback port or again on the last one; returns the base URL. */
    fun start(): String {
        gold = 0
        questionId = 1
        questionIndex = 0
        answers = 0
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex ->
            try {
                answer(ex)
            } finally {
                ex.close()
            }
        }
        // One thread: the state needs no lock.
        s.executor = Executors.newSingleThreadExecutor { r -> Thread(r, "game-server").apply { isDaemon = true } }
        s.start()
        server = s
        port = s.address.port
        base = "http://127.0.0.1:${s.address.port}/"
        return base
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(ex: HttpExchange) {
        val data: Any? = when (ex.requestURI.path.removePrefix("/")) {
            "adc/api/get-settings" -> listOf(
                zone("qucaige_kaiping", "900000001"),
                zone("qucaige_hongbao", "900000002"),
                zone("qucaige_chaping", "900000003")
            )
            "song/api/v1/device_login" -> UUID.randomUUID().toString().let {
                ex.responseHeaders.add("Authorization", it)
                mapOf("token" to it)
            }
            "song/api/v1/get_user_info" -> mapOf(
                "gold" to gold, "questionId" to questionId, "questionIndex" to questionIndex,
                "headImgUrl" to "${base}head.png", "nickname" to "Player"
            )
            "song/api/v1/get_question" -> mapOf(
                "songUrl" to "${base}song/$questionId.mp3",
                "a" to "Song $questionId A", "b" to "Song $questionId B",
                "c" to "Song $questionId C", "d" to "Song $questionId D"
            )
            "song/api/v1/answer_question" -> {
                answers++
                questionId++
                questionIndex = questionIndex % 5 + 1
                mapOf("right" to answers % 2)
            }
            "song/api/v1/set_answer_interval" -> null
            "song/api/v1/add_gold" -> {
                gold += 100
                questionIndex = 0
                mapOf("gold" to 100)
            }
            "song/api/v1/award_first" -> {
                gold = maxOf(gold, 6600)
                null
            }
            else -> {
                ex.sendResponseHeaders(404, -1)
                return
            }
        }
        val json = JSON.toJSONString(
            mapOf("code" to 200, "msg" to "ok", "data" to data), SerializerFeature.WriteMapNullValue
        )
        val bytes = Base64.getEncoder().encode(json.toByteArray(Charsets.UTF_8))
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun zone(zone: String, adId: String) = mapOf("zone" to zone, "adId" to adId, "showAd" to true)
}
