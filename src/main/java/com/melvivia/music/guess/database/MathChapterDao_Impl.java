/*
 * Room data access for table math_chapter: batch insert, whole-row update by id, a live chapter
 * list per type, a single-chapter lookup and live per-type answer counts. Writes run inside a
 * transaction and share bindChapter, which fills placeholders 1 to 6 in column order; reads share
 * readChapters, which maps columns by name. The two LiveData queries re-run whenever math_chapter
 * changes and keep their prepared statements until the query callback is finalized.
 */
package com.melvivia.music.guess.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivia.music.guess.bean.MathTypeCount;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MathChapterDao_Impl implements MathChapterDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT: a row whose id already exists makes the insert throw.
   */
  private final EntityInsertionAdapter<MathChapterEnity> __insertionAdapterOfMathChapterEnity;

  /**
   * Updates every column of the row whose id matches placeholder 7.
   */
  private final EntityDeletionOrUpdateAdapter<MathChapterEnity> __updateAdapterOfMathChapterEnity;

  public MathChapterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMathChapterEnity = new EntityInsertionAdapter<MathChapterEnity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `math_chapter` (`id`,`type_id`,`chapter_id`,`chapter_name`,`answer`,`score`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MathChapterEnity value) {
        bindChapter(stmt, value);
      }
    };
    this.__updateAdapterOfMathChapterEnity = new EntityDeletionOrUpdateAdapter<MathChapterEnity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `math_chapter` SET `id` = ?,`type_id` = ?,`chapter_id` = ?,`chapter_name` = ?,`answer` = ?,`score` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MathChapterEnity value) {
        bindChapter(stmt, value);
        // A null id binds NULL to the WHERE clause, which matches no row, so the update count is
        // 0.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
  }

  /**
   * Placeholder order must follow the column lists of both queries; Booleans go in as 1 or 0 and
   * null fields as SQL NULL.
   */
  private static void bindChapter(SupportSQLiteStatement stmt, MathChapterEnity value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getTypeId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getTypeId());
    }
    if (value.getChapterId() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, value.getChapterId());
    }
    if (value.getChapterName() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getChapterName());
    }
    if (value.getAnswer() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, value.getAnswer() ? 1 : 0);
    }
    if (value.getScore() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getScore());
    }
  }

  /**
   * Column indexes are resolved by name once, so SELECT * column order does not matter; a missing
   * column throws.
   */
  private static List<MathChapterEnity> readChapters(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
    final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
    final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
    final int _cursorIndexOfAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
    final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
    final List<MathChapterEnity> _result = new ArrayList<MathChapterEnity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
      final Integer _tmpTypeId = _cursor.isNull(_cursorIndexOfTypeId) ? null : _cursor.getInt(_cursorIndexOfTypeId);
      final Integer _tmpChapterId = _cursor.isNull(_cursorIndexOfChapterId) ? null : _cursor.getInt(_cursorIndexOfChapterId);
      final String _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
      // Any non-zero stored value reads back as true.
      final Boolean _tmpAnswer = _cursor.isNull(_cursorIndexOfAnswer) ? null : _cursor.getInt(_cursorIndexOfAnswer) != 0;
      final Integer _tmpScore = _cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getInt(_cursorIndexOfScore);
      _result.add(new MathChapterEnity(_tmpId,_tmpTypeId,_tmpChapterId,_tmpChapterName,_tmpAnswer,_tmpScore));
    }
    return _result;
  }

  /**
   * The whole batch shares one transaction: if any row aborts, the exception skips
   * setTransactionSuccessful and endTransaction rolls back rows already inserted.
   */
  @Override
  public void insertChapter(final ArrayList<MathChapterEnity> enity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMathChapterEnity.insert(enity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAnswer(final MathChapterEnity enity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfMathChapterEnity.handle(enity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<MathChapterEnity>> getChapters(final int typeId) {
    // Rows come sorted by chapter_id, so the list is in chapter order.
    final String _sql = "SELECT * FROM math_chapter WHERE type_id = ? ORDER BY chapter_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, typeId);
    // The query re-runs on every invalidation of math_chapter, reusing the same bound statement;
    // false means the callable runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"math_chapter"}, false, new Callable<List<MathChapterEnity>>() {
      @Override
      public List<MathChapterEnity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readChapters(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public MathChapterEnity idChapter(final int typeId, final int chapterId) {
    final String _sql = "SELECT * FROM math_chapter WHERE type_id = ? AND chapter_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, typeId);
    _statement.bindLong(2, chapterId);
    // Runs synchronously, so callers must stay off the main thread unless the database allows
    // main-thread queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MathChapterEnity> _rows = readChapters(_cursor);
      // No match returns null; with duplicate type and chapter pairs only the first row read is
      // returned.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MathTypeCount>> getMathTypeAnswer(final boolean answer) {
    // answer = ? gives 1 or 0 per row and SUM adds them per type_id; rows with NULL answer add
    // nothing. Example: type 1 with answers 1, 0, 1 and type 2 with 0, 0 gives [2, 0] for true and
    // [1, 2] for false.
    final String _sql = "SELECT SUM(answer = ?) AS count FROM  math_chapter GROUP BY type_id ORDER BY type_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, answer ? 1 : 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"math_chapter"}, false, new Callable<List<MathTypeCount>>() {
      @Override
      public List<MathTypeCount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final List<MathTypeCount> _result = new ArrayList<MathTypeCount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Results carry no type_id, so a type's count is found by its position in type_id
            // order; a type with no rows has no entry and shifts later positions.
            _result.add(new MathTypeCount(_cursor.getInt(_cursorIndexOfCount)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
