/*
 * Holds one callback interface whose only method is granted.
 */
package com.melvivia.music.guess.alarm

object PermissionUtils {
    interface PermissionCall {
        fun granted()
    }
}
