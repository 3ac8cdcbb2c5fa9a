/*
 * Inserts music rows and reads every row of the music table, unordered.
 */
package com.melvivia.music.guess.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MusicDao {
	@Insert
	fun insertMusic(enity:ArrayList<MusicEntity>)

	@Query("SELECT * FROM music")
	fun musicList():List<MusicEntity>
}
