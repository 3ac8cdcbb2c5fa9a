/*
 * Converts UTF-8 text to single-line Base64 and decodes Base64 back to UTF-8 text, so the two
 * round-trip.
 */
package com.melvivia.library.utils

import android.util.Base64

object Base64Coder {
    fun encodeString(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decodeString(text: String): String =
        String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
}
