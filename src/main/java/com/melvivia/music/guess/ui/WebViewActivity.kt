/*
 * Shows a page in a WebView that is built in code and added to ll_container. Callers start it
 * through forward, which passes the address as the url extra.
 */
package com.melvivia.music.guess.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.music.guess.R

class WebViewActivity : BaseToolbarActivity(R.layout.activity_webview) {
    companion object {
        /**
         * With a null context nothing is started.
         */
        fun forward(mCon: Context?, url: String?) {
            val intent = Intent(mCon, WebViewActivity::class.java)
            intent.putExtra("url", url)
            mCon?.startActivity(intent)
        }
    }

    var mUrl: String? = ""
    override fun setSupportActinBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // mUrl comes only from the extra that forward sets.
        mUrl = intent?.getStringExtra("url")
        val mWebView: WebView = WebView(this)
        // 网络地址直接加载，否则按 assets 下的文件加载
        if (mUrl != null && mUrl?.startsWith("http") == true) {
            mWebView.loadUrl(mUrl!!)
        } else {
            mWebView.loadUrl("file:///android_asset/" + mUrl)
        }
        findViewById<LinearLayout>(R.id.ll_container).addView(mWebView)
    }
}
