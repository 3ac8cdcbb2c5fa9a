/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.melvivia.library.utils

import android.widget.Toast
import com.cj.util.app.GlobalApplication

object ToastUtils {
    fun showToast(msg: String) {
        Toast.makeText(GlobalApplication.context, msg, Toast.LENGTH_SHORT).show()
    }
}
