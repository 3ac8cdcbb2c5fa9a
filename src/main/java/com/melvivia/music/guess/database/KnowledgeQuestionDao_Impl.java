/*
 * Reads and writes the knowledge_question table. The constructor builds one insertion adapter,
 * reused for every insert: its SQL replaces any row with the same id, and its bind step maps each
 * field of a KnowledgeQuestionEnity to a placeholder. insertKnows writes a whole list inside one
 * transaction. getKnows runs a query with one bound parameter and turns each cursor row back into
 * an entity.
 */
package com.melvivia.music.guess.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class KnowledgeQuestionDao_Impl implements KnowledgeQuestionDao {
  /**
   * The database this DAO runs its statements and transactions through.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfKnowledgeQuestionEnity;

  public KnowledgeQuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKnowledgeQuestionEnity = new EntityInsertionAdapter<KnowledgeQuestionEnity>(__db) {
      @Override
      public String createQuery() {
        // The eight placeholders are bound by position in bind() in the same order: 1 id, 2
        // type_id, 3 question, 4 to 7 answer_a to answer_d, 8 correct_answer. OR REPLACE means an
        // entity whose id already exists overwrites that row.
        return "INSERT OR REPLACE INTO `knowledge_question`(`id`,`type_id`,`question`,`answer_a`,`answer_b`,`answer_c`,`answer_d`,`correct_answer`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KnowledgeQuestionEnity value) {
        // Each absent field is bound as SQL NULL. Numbers are bound as longs and text as strings.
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
        if (value.getQuestion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestion());
        }
        if (value.getAnswerA() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnswerA());
        }
        if (value.getAnswerB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAnswerB());
        }
        if (value.getAnswerC() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAnswerC());
        }
        if (value.getAnswerD() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAnswerD());
        }
        if (value.getCorrectAnswer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCorrectAnswer());
        }
      }
    };
  }

  @Override
  public void insertKnows(final ArrayList<KnowledgeQuestionEnity> knowledges) {
    // One transaction covers the whole list. If any insert throws, setTransactionSuccessful is
    // never reached and endTransaction rolls back the batch, so no part of it is written. An empty
    // list commits with no rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKnowledgeQuestionEnity.insert(knowledges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<KnowledgeQuestionEnity> getKnows(int typeId) {
    // The query of KnowledgeQuestionDao.getKnows: at most 10 rows, in a random order each time.
    final String _sql = "SELECT * FROM knowledge_question WHERE type_id = ? ORDER BY RANDOM() LIMIT 10";
    // acquire takes a pooled query object sized for one argument. release() in the finally block
    // returns it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // typeId is bound at placeholder 1 rather than written into the SQL text.
    _statement.bindLong(_argIndex, typeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once by name, so the mapping does not depend on the column
      // order of SELECT *. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_id");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
      final int _cursorIndexOfAnswerA = _cursor.getColumnIndexOrThrow("answer_a");
      final int _cursorIndexOfAnswerB = _cursor.getColumnIndexOrThrow("answer_b");
      final int _cursorIndexOfAnswerC = _cursor.getColumnIndexOrThrow("answer_c");
      final int _cursorIndexOfAnswerD = _cursor.getColumnIndexOrThrow("answer_d");
      final int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("correct_answer");
      // Pre-sized to the row count, which LIMIT keeps at 10 or fewer. A typeId with no rows gives
      // an empty list rather than null.
      final List<KnowledgeQuestionEnity> _result = new ArrayList<KnowledgeQuestionEnity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KnowledgeQuestionEnity _item;
        final Integer _tmpId;
        // Integer columns are checked with isNull first because getInt cannot report NULL. Text
        // columns come back as null directly from getString.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpTypeId;
        if (_cursor.isNull(_cursorIndexOfTypeId)) {
          _tmpTypeId = null;
        } else {
          _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
        }
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpAnswerA;
        _tmpAnswerA = _cursor.getString(_cursorIndexOfAnswerA);
        final String _tmpAnswerB;
        _tmpAnswerB = _cursor.getString(_cursorIndexOfAnswerB);
        final String _tmpAnswerC;
        _tmpAnswerC = _cursor.getString(_cursorIndexOfAnswerC);
        final String _tmpAnswerD;
        _tmpAnswerD = _cursor.getString(_cursorIndexOfAnswerD);
        final Integer _tmpCorrectAnswer;
        if (_cursor.isNull(_cursorIndexOfCorrectAnswer)) {
          _tmpCorrectAnswer = null;
        } else {
          _tmpCorrectAnswer = _cursor.getInt(_cursorIndexOfCorrectAnswer);
        }
        // Values are passed to the entity constructor in the table's column order, from id through
        // correct_answer.
        _item = new KnowledgeQuestionEnity(_tmpId,_tmpTypeId,_tmpQuestion,_tmpAnswerA,_tmpAnswerB,_tmpAnswerC,_tmpAnswerD,_tmpCorrectAnswer);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
