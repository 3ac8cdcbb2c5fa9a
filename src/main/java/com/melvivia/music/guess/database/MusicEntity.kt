/*
 * Room row of the music table; MusicService plays url as a raw resource id, and plays a null url
 * as 0.
 */
package com.melvivia.music.guess.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "music")
data class MusicEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Int?,
    @ColumnInfo(name = "title") val title: String?,
    @ColumnInfo(name = "time") val time: String?,
    @ColumnInfo(name = "url") val url: Int?,
    @ColumnInfo(name = "image") val image: String?
)
