/*
 * Replaces the primary clip with plain text labelled "text", using the application context so no
 * activity is needed.
 */
package com.melvivia.library.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.cj.util.app.GlobalApplication

object ClipBoardUtils {
    fun clipboardCopyText(text: String) {
        val manager = GlobalApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
