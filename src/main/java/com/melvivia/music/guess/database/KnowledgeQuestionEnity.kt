/*
 * Maps each row of the Room table "knowledge_question" to one immutable value holding a type id,
 * the question text, four answer strings and the correct answer as a number.
 */
package com.melvivia.music.guess.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every property, the primary key included, is nullable, so code reading these rows must handle
 * null in any field.
 */
@Entity(tableName = "knowledge_question")
data class KnowledgeQuestionEnity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Int?,
    @ColumnInfo(name = "type_id") val typeId: Int?,
    @ColumnInfo(name = "question") val question: String?,
    @ColumnInfo(name = "answer_a") val answerA: String?,
    @ColumnInfo(name = "answer_b") val answerB: String?,
    @ColumnInfo(name = "answer_c") val answerC: String?,
    @ColumnInfo(name = "answer_d") val answerD: String?,
    @ColumnInfo(name = "correct_answer") val correctAnswer: Int?
)
