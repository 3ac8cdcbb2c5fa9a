/*
 * Math chapter access: seeding insert, a single-chapter update, one type's chapters by ascending
 * chapter_id as LiveData, a lookup by type and chapter, and per-type answer counts. For the
 * counts, answer = :answer evaluates to 1 or 0 and is summed, so chapters holding true, false,
 * true give 2 when asked for true.
 */
package com.melvivia.music.guess.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvivia.music.guess.bean.MathTypeCount

@Dao
interface MathChapterDao{
	@Insert
	fun insertChapter(enity: ArrayList<MathChapterEnity>)

	/**
	 * Matches by primary key and returns the number of rows changed, 0 when none matches.
	 */
	@Update(onConflict = OnConflictStrategy.REPLACE)
	fun updateAnswer(enity: MathChapterEnity): Int

	@Query("SELECT * FROM math_chapter WHERE type_id = :typeId ORDER BY chapter_id ASC")
	fun getChapters(typeId: Int): LiveData<List<MathChapterEnity>>

	@Query("SELECT * FROM math_chapter WHERE type_id = :typeId AND chapter_id = :chapterId")
	fun idChapter(typeId: Int, chapterId: Int):MathChapterEnity

	/**
	 * Emits one count per type_id, in type_id order: that type's chapters whose answer matches.
	 */
	@Query("SELECT SUM(answer = :answer) AS count FROM  math_chapter GROUP BY type_id ORDER BY type_id")
	fun getMathTypeAnswer(answer:Boolean):LiveData<List<MathTypeCount>>
}
