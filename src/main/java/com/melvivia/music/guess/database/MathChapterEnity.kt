/*
 * Room row of the math_chapter table; every column is nullable, and answer and score are var so a
 * caller can change them on a row it holds.
 */
package com.melvivia.music.guess.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "math_chapter")
data class MathChapterEnity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Int?,
    @ColumnInfo(name = "type_id") val typeId: Int?,
    @ColumnInfo(name = "chapter_id") val chapterId: Int?,
    @ColumnInfo(name = "chapter_name") val chapterName: String?,
    @ColumnInfo(name = "answer") var answer: Boolean?,
    @ColumnInfo(name = "score") var score: Int?
)
