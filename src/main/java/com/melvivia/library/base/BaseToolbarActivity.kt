/*
 * Fixes the layout through the constructor and routes toolbar setup to setSupportActinBar.
 */
package com.melvivia.library.base

abstract class BaseToolbarActivity(private val layoutId: Int) : BaseCompatActivity() {

    abstract fun setSupportActinBar()

    final override fun getLayoutId(): Int = layoutId

    final override fun initToolbar() {
        setSupportActinBar()
    }
}
