/*
 * RSA helpers: a Base64 X.509 public key is parsed, then text is encrypted block by block into one
 * Base64 string.
 */
package com.melvivia.library.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object AndroidRSAUtil {

    fun getPublicKey(base64Key: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)))

    /** Encrypts in PKCS#1 blocks (key bytes - 11 each), concatenated, Base64 without line breaks. */
    fun publicEncrypt(text: String, publicKey: PublicKey): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Example: a 1024-bit modulus gives 128 - 11 = 117 bytes; 300 bytes of UTF-8 become blocks
        // of 117, 117 and 66, each yielding 128 cipher bytes, 384 in all.
        val blockSize = (publicKey as RSAPublicKey).modulus.bitLength() / 8 - 11
        val data = text.toByteArray(Charsets.UTF_8)
        val out = ByteArrayOutputStream()
        var offset = 0
        // Empty text encrypts no block.
        while (offset < data.size) {
            val length = minOf(blockSize, data.size - offset)
            out.write(cipher.doFinal(data, offset, length))
            offset += length
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
