/*
 * Lowercase hex MD5 of the UTF-8 text: 16 bytes give 32 characters, a byte of -1 becoming "ff".
 */
package com.melvivia.library.utils

import java.security.MessageDigest

object MD5Utils {
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
