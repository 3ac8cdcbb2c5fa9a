/*
 * Knowledge question access: a bulk insert of seed rows, and up to ten random rows of one type,
 * fewer when the type has fewer.
 */
package com.melvivia.music.guess.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface KnowledgeQuestionDao {
	@Insert
	fun insertKnows(enity: ArrayList<KnowledgeQuestionEnity>)

	@Query("SELECT * FROM knowledge_question WHERE type_id = :id ORDER BY RANDOM() LIMIT 10")
	fun getKnows(id: Int): List<KnowledgeQuestionEnity>
}
