/*
 * Base activity with a fixed start-up order and one shared progress dialog: onCreate sets the
 * getLayoutId layout, then runs initToolbar and then initView, so both hooks can already find
 * views in that layout.
 */
package com.melvivia.library.base

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

abstract class BaseCompatActivity : AppCompatActivity() {

    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initToolbar()

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initToolbar()
        initView(savedInstanceState)
    }

    fun showLoading() {
        // The dialog is built on the first call and reused by every later call and by hideLoading.
        val dialog = loadingDialog ?: Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
        }
        loadingDialog = dialog
        dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }
}
