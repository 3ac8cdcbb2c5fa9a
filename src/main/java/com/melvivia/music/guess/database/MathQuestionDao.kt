/*
 * Math question access by type_id and chapter_id: seeding insert, loading a chapter, saving a
 * user_answer by row id, and scoring a chapter as rows whose user_answer equals right_answer.
 */
package com.melvivia.music.guess.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MathQuestionDao {

	@Insert
	fun insertMath(enity: ArrayList<MathQuestionEnity>)

	@Query("SELECT * FROM math_question WHERE type_id = :typeId AND chapter_id = :chapterId")
	fun getMath(typeId: Int, chapterId: Int):List<MathQuestionEnity>

	@Query("SELECT COUNT(*) FROM math_question WHERE type_id = :typeId AND chapter_id = :chapterId AND right_answer = user_answer")
	fun score(typeId: Int, chapterId: Int):Int

	@Query("UPDATE math_question SET user_answer = :answer WHERE id = :id")
	fun updateAnswer(answer: Int, id:Int):Int
}
