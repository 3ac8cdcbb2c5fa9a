/*
 * Shows a dialog from df_done_all with one button, tv_done, which dismisses it and finishes the
 * host activity. Back presses and outside touches cannot close it, so that button is the only way
 * out.
 */
package com.melvivia.music.guess.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.melvivia.library.base.BaseDialogFragment
import com.melvivia.music.guess.R

class DoneAllDF :BaseDialogFragment()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init() {
    }

    override fun initView(mContentView: View) {
       requireView().findViewById<AppCompatTextView>(R.id.tv_done).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }
    }
    /**
     * The dialog exists by onStart, so the cancel flags are set here; the null-safe calls skip
     * them when there is none.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getContentViewLayoutID(): Int {
        return   R.layout.df_done_all
    }
}
