/*
 * Declares the Room database over four entity tables at schema version 1, without schema export;
 * each abstract getter returns the DAO Room generates for it.
 */
package com.melvivia.music.guess.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [MathChapterEnity::class, MathQuestionEnity::class, KnowledgeQuestionEnity::class, MusicEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppRoomDatabase : RoomDatabase() {
    abstract fun chapterDao(): MathChapterDao
    abstract fun mathDao(): MathQuestionDao
    abstract fun knwoDao(): KnowledgeQuestionDao
    abstract fun musicDao(): MusicDao
}
