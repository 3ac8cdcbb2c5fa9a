/*
 * Opens the per-user database at start-up. When the stored id is empty, it stores Umeng's id
 * string, or a random UUID if that call gives null, and then opens the database under the stored
 * id.
 */
package com.melvivia.music.guess.init

import android.content.Context
import androidx.startup.Initializer
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.music.guess.database.DbManager
import com.umeng.commonsdk.UMConfigure
import java.util.UUID

/** Opens the Room database of the device's user; run only after the user agrees to the privacy terms. */
class DbInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // The user's id is made here on the first start, as the guess tab would make it, so the
        // same database opens on every start.
        if (PreferenceWarp.uuid == "") {
            PreferenceWarp.uuid = UMConfigure.getUMIDString(context) ?: UUID.randomUUID().toString()
        }
        DbManager.getInstance(context).openDb(PreferenceWarp.uuid)
    }

    /**
     * Declares no dependencies, so the start-up library puts it in no order relative to
     * SdksInitializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
