/*
 * Works like DoneErrorDF but inflates df_done_right: tv_finish dismisses it and ends the host
 * activity. tv_next moves the host MathDetailActivity to its next question before the dialog
 * dismisses. The dialog cannot be cancelled by back press or outside touch.
 */
package com.melvivia.music.guess.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.melvivia.library.base.BaseDialogFragment
import com.melvivia.music.guess.R

class DoneRightDF :BaseDialogFragment()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init() {
    }

    override fun initView(mContentView: View) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_finish).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener {
            // Only a MathDetailActivity host works here; any other host makes this cast throw.
            val activity=requireActivity() as MathDetailActivity
            activity.nextQuestion()
            dismiss()
        }
    }
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getContentViewLayoutID(): Int {
        return   R.layout.df_done_right
    }
}
