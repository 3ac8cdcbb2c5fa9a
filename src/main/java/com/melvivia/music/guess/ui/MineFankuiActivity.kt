/*
 * Collects free-text feedback on a toolbar screen: a text watcher keeps a character counter
 * current as the user types, and the submit button checks the text before closing. The counter
 * shows trimmed length over 500, and the shown code does not cut input at that length. On submit,
 * loading is shown and hidden around a success toast before the activity finishes.
 */
package com.melvivia.music.guess.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.cj.util.ClickUtil
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R

class MineFankuiActivity : BaseToolbarActivity(R.layout.activity_mine_fankui) {
    override fun setSupportActinBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<AppCompatEditText>(R.id.et_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val s = p0?.toString()?.trim()
                // Trimmed length, so surrounding spaces are not counted: "  hi " shows 2/500.
                findViewById<AppCompatTextView>(R.id.tv_content_num).text = "${s?.length}/500"
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })


        findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            // The click acts only when ClickUtil.canClick() returns true.
            if (ClickUtil.canClick()) {
                val content = findViewById<AppCompatEditText>(R.id.et_content).text.toString()
                // Whitespace-only text counts as empty, so the prompt toast shows and the screen
                // stays open.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showToast("请填写相关反馈意见")
                } else {
                    showLoading()
                    ToastUtils.showToast("提交成功，感谢您的反馈意见。")
                    hideLoading()
                    finish()
                }
            }
        }
    }
}
