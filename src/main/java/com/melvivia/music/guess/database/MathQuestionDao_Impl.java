/*
 * Runs the SQL behind MathQuestionDao on the math_question table: a batch insert, an update of the
 * chosen answer by id, a read of one chapter's questions, and a count of the ones answered right.
 * All four calls block the caller's thread, and each first checks that no suspending transaction
 * is open. The insertion adapter and the update statement are built once in the constructor and
 * reused. The two queries take a pooled RoomSQLiteQuery per call and give it back when done. The
 * insert binds columns by position 1 to 10, while getMath reads them back by name.
 */
package com.melvivia.music.guess.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class MathQuestionDao_Impl implements MathQuestionDao {
  private final RoomDatabase __db;

  /**
   * Shared by every insertMath call; it binds one entity per row through bind below.
   */
  private final EntityInsertionAdapter<MathQuestionEnity> __insertionAdapterOfMathQuestionEnity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAnswer;

  public MathQuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMathQuestionEnity = new EntityInsertionAdapter<MathQuestionEnity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row whose id is already taken fail the statement, so insertMath throws
        // and its transaction drops the whole batch.
        return "INSERT OR ABORT INTO `math_question` (`id`,`type_id`,`chapter_id`,`question`,`answer_a`,`answer_b`,`answer_c`,`answer_d`,`correct_answer`,`your_answer`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MathQuestionEnity value) {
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
        if (value.getQuestion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQuestion());
        }
        if (value.getAnswerA() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAnswerA());
        }
        if (value.getAnswerB() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAnswerB());
        }
        if (value.getAnswerC() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAnswerC());
        }
        if (value.getAnswerD() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAnswerD());
        }
        if (value.getCorrectAnswer() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCorrectAnswer());
        }
        if (value.getYourAnswer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getYourAnswer());
        }
      }
    };
    // One statement object serves every updateAnswer call; acquire and release around each use let
    // the calls reuse it.
    this.__preparedStmtOfUpdateAnswer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE math_question SET your_answer = ? WHERE id = ?";
      }
    };
  }

  /**
   * The whole list goes in one transaction: if any row throws, setTransactionSuccessful is never
   * reached and endTransaction rolls back every row, so a batch is stored whole or not at all.
   */
  @Override
  public void insertMath(final ArrayList<MathQuestionEnity> enity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMathQuestionEnity.insert(enity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAnswer(final int answer, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAnswer.acquire();
    _stmt.bindLong(1, answer);
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, so 0 means no question has that id and 1 means the
      // answer was stored.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement goes back for reuse whether the update committed or threw.
      __preparedStmtOfUpdateAnswer.release(_stmt);
    }
  }

  @Override
  public List<MathQuestionEnity> getMath(final int typeId, final int chapterId) {
    // Both filters must match; a type and chapter with no questions give an empty list, not null.
    final String _sql = "SELECT * FROM math_question WHERE type_id = ? AND chapter_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, typeId);
    _statement.bindLong(2, chapterId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfAnswerA = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_a");
      final int _cursorIndexOfAnswerB = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_b");
      final int _cursorIndexOfAnswerC = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_c");
      final int _cursorIndexOfAnswerD = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_d");
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correct_answer");
      final int _cursorIndexOfYourAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "your_answer");
      // Sized by the row count so the loop never has to grow the list.
      final List<MathQuestionEnity> _result = new ArrayList<MathQuestionEnity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // The isNull checks keep a NULL integer column as null instead of reading it as a number.
        final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpTypeId = _cursor.isNull(_cursorIndexOfTypeId) ? null : _cursor.getInt(_cursorIndexOfTypeId);
        final Integer _tmpChapterId = _cursor.isNull(_cursorIndexOfChapterId) ? null : _cursor.getInt(_cursorIndexOfChapterId);
        final String _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpAnswerA = _cursor.getString(_cursorIndexOfAnswerA);
        final String _tmpAnswerB = _cursor.getString(_cursorIndexOfAnswerB);
        final String _tmpAnswerC = _cursor.getString(_cursorIndexOfAnswerC);
        final String _tmpAnswerD = _cursor.getString(_cursorIndexOfAnswerD);
        final Integer _tmpCorrectAnswer = _cursor.isNull(_cursorIndexOfCorrectAnswer) ? null : _cursor.getInt(_cursorIndexOfCorrectAnswer);
        final Integer _tmpYourAnswer = _cursor.isNull(_cursorIndexOfYourAnswer) ? null : _cursor.getInt(_cursorIndexOfYourAnswer);
        _result.add(new MathQuestionEnity(_tmpId,_tmpTypeId,_tmpChapterId,_tmpQuestion,_tmpAnswerA,_tmpAnswerB,_tmpAnswerC,_tmpAnswerD,_tmpCorrectAnswer,_tmpYourAnswer));
      }
      return _result;
    } finally {
      // Cursor and pooled query are both released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int score(final int typeId, final int chapterId) {
    // A row whose your_answer is NULL never matches, because NULL compared with anything is not
    // true in SQL; with 10 questions, 6 right, 3 wrong and 1 unanswered, the count is 6.
    final String _sql = "SELECT COUNT(*) FROM math_question WHERE type_id = ? AND chapter_id = ? AND correct_answer = your_answer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, typeId);
    _statement.bindLong(2, chapterId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the 0 covers a cursor that has none.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
