/*
 * Properties of this object read and write one private SharedPreferences file, each under a key
 * equal to its property name. The pref delegate picks the typed getter and setter from the runtime
 * type of the default or of the new value.
 */
package com.melvivia.library.localdata

import android.content.Context
import android.content.SharedPreferences
import com.cj.util.app.GlobalApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object PreferenceWarp {

    var token: String by pref("")
    var yinsi: Boolean by pref(false)
    var uuid: String by pref("")
    var gold: Int by pref(0)
    var login: Boolean by pref(false)
    var defaultData: Boolean by pref(false)
    var kaipingADID: String by pref("0")
    var kaipingADshow: Boolean by pref(false)
    var questionADID: String by pref("0")
    var questionADshow: Boolean by pref(false)
    var chapinADID: String by pref("0")
    var chapinShow: Boolean by pref(false)

    /**
     * Looked up on every access rather than cached.
     */
    private fun prefs(): SharedPreferences =
        GlobalApplication.context.getSharedPreferences("preference_warp", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    private fun <T> pref(default: T) = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
            is String -> prefs().getString(property.name, default)
            is Int -> prefs().getInt(property.name, default)
            else -> prefs().getBoolean(property.name, default as Boolean)
        } as T

        // Example: gold = 5 matches Int and stores putInt("gold", 5); apply writes asynchronously.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            prefs().edit().apply {
                when (value) {
                    is String -> putString(property.name, value)
                    is Int -> putInt(property.name, value)
                    else -> putBoolean(property.name, value as Boolean)
                }
            }.apply()
        }
    }
}
