package com.melvivia.music.guess.init

import android.content.Context
import androidx.startup.Initializer
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.music.guess.database.DbManager

/** Opens the Room database of the device's user; run only after the user agrees to the privacy terms. */
class DbInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        DbManager.getInstance(context).openDb(PreferenceWarp.uuid)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
