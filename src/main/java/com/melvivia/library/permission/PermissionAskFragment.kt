/*
 * Non-cancelable dialog explaining why a permission is needed, with its text passed through
 * getInstance's arguments. Confirming dismisses it and asks the host, via PermissionCallback, to
 * request again; cancelling dismisses it and finishes the host activity. setCallback must be
 * called before the user taps confirm, otherwise confirming only closes the dialog.
 */
package com.melvivia.library.permission

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cj.util.screenWidthF
import com.melvivia.library.R
import com.melvivia.library.base.BaseDialogFragment

class PermissionAskFragment : BaseDialogFragment() {

    var tv_sure: TextView? = null
    var tv_cancel: TextView? = null
    var tv_content: TextView? = null
    var cons_container: ConstraintLayout? = null


    companion object {
        /**
         * Stores the message under the key "str", which initView reads back; arguments are kept by
         * the fragment framework, so the text survives recreation, unlike a constructor parameter.
         */
        fun getInstance(str:String): PermissionAskFragment {
            val fragment = PermissionAskFragment()
            val bundle = Bundle()
            bundle.putString("str",str)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.permission_ask_dialog
    }

    override fun initView(mContentView: View) {
        cons_container = mContentView.findViewById(R.id.cons_container)
        // The as? cast yields null when the container's parent is not a RelativeLayout, leaving
        // the width as laid out; otherwise it becomes 80% of the screen, e.g. 1080 px gives 864.
        val param = cons_container?.layoutParams as? RelativeLayout.LayoutParams
        param?.width = (screenWidthF() * 0.8f).toInt()
        cons_container?.layoutParams = param

        isCancelable = false
        tv_sure = mContentView.findViewById(R.id.tv_sure)
        tv_cancel = mContentView.findViewById(R.id.tv_cancel)
        tv_content = mContentView.findViewById(R.id.tv_content)
        tv_content?.setText(arguments!!.getString("str",""))
        tv_sure?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                if (callback!=null){
                    callback?.requestAgain()
                }
            }
        })
        tv_cancel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                activity!!.finish()
            }
        })

    }

    override fun init() {

    }


    /**
     * Not kept in arguments, so after the fragment is recreated this is null until setCallback is
     * called again.
     */
    internal var callback: PermissionCallback? = null

    fun setCallback(callback: PermissionCallback) {
        this.callback = callback
    }



    interface PermissionCallback {
        fun requestAgain()
    }


}
