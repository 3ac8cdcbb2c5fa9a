/*
 * Runs the SQL behind MusicDao on the music table: one batch insert and one read of every row.
 * Both block the caller's thread after checking that no suspending transaction is open. The insert
 * binds columns by position 1 to 5, in the order its INSERT lists them. musicList reads them back
 * by name, so the two agree only while the column names match the entity.
 */
package com.melvivia.music.guess.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class MusicDao_Impl implements MusicDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MusicEntity> __insertionAdapterOfMusicEntity;

  public MusicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicEntity = new EntityInsertionAdapter<MusicEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a duplicate id, which makes insertMusic throw and drop
        // the batch.
        return "INSERT OR ABORT INTO `music` (`id`,`title`,`time`,`url`,`image`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTime());
        }
        // url is an integer column, so it binds with bindLong like id.
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUrl());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
      }
    };
  }

  @Override
  public void insertMusic(final ArrayList<MusicEntity> enity) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: a throwing row leaves setTransactionSuccessful
    // unreached, so endTransaction rolls back all rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMusicEntity.insert(enity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MusicEntity> musicList() {
    // With no ORDER BY, rows come back in whatever order SQLite yields them, and an empty table
    // gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM music", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final List<MusicEntity> _result = new ArrayList<MusicEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Only the integer columns get isNull checks, so a NULL id or url stays null rather than
        // becoming a number.
        final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpUrl = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getInt(_cursorIndexOfUrl);
        _result.add(new MusicEntity(_tmpId,_cursor.getString(_cursorIndexOfTitle),_cursor.getString(_cursorIndexOfTime),_tmpUrl,_cursor.getString(_cursorIndexOfImage)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
