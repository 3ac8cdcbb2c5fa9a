/*
 * A concrete Room database for the knowledge_question, math_question, math_chapter and music
 * tables. createOpenHelper wires a RoomOpenHelper delegate that creates or drops the schema and
 * stores an identity hash in room_master_table. After a migration, the delegate checks each table
 * against its expected columns and throws IllegalStateException on any mismatch. The same four
 * table names feed the InvalidationTracker, and clearAllTables empties them in one transaction.
 * Each DAO accessor creates its implementation lazily, once per database instance, through a
 * volatile field and a double-checked lock on this.
 */
package com.melvivia.music.guess.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  /**
   * Created lazily. volatile lets a DAO assigned inside the synchronized block be seen by threads
   * that read the field without taking the lock.
   */
  private volatile KnowledgeQuestionDao _knowledgeQuestionDao;

  private volatile MathQuestionDao _mathQuestionDao;

  private volatile MathChapterDao _mathChapterDao;

  private volatile MusicDao _musicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. RoomOpenHelper compares the two hash
    // strings after the delegate with the one stored in room_master_table to tell whether the
    // on-disk schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each id is a nullable INTEGER primary key, so SQLite gives a row inserted with a null id
        // a new rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `knowledge_question` (`id` INTEGER, `type_id` INTEGER, `question` TEXT, `answer_a` TEXT, `answer_b` TEXT, `answer_c` TEXT, `answer_d` TEXT, `correct_answer` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `math_question` (`id` INTEGER, `type_id` INTEGER, `chapter_id` INTEGER, `question` TEXT, `answer_a` TEXT, `answer_b` TEXT, `answer_c` TEXT, `answer_d` TEXT, `correct_answer` INTEGER, `your_answer` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `math_chapter` (`id` INTEGER, `type_id` INTEGER, `chapter_id` INTEGER, `chapter_name` TEXT, `answer` INTEGER, `score` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `music` (`id` INTEGER, `title` TEXT, `time` TEXT, `url` INTEGER, `image` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds a single row keyed 42 that carries the schema hash. INSERT OR
        // REPLACE keeps it at one row if the tables are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"327ad2fd27ba72f3feeeff2114d22d70\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `knowledge_question`");
        _db.execSQL("DROP TABLE IF EXISTS `math_question`");
        _db.execSQL("DROP TABLE IF EXISTS `math_chapter`");
        _db.execSQL("DROP TABLE IF EXISTS `music`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks supplied when the database was built, and is null when
        // none were given.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored first and invalidation tracking is prepared on it before
        // any callback runs, so callbacks already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of knowledge_question: each column has a name, a type, a notNull flag and
        // a primary-key position (1 for id, 0 for the rest), with no foreign keys or indices.
        // These entries must match the CREATE TABLE statement above, or every open after a
        // migration throws.
        final HashMap<String, TableInfo.Column> _columnsKnowledgeQuestion = new HashMap<String, TableInfo.Column>(8);
        _columnsKnowledgeQuestion.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsKnowledgeQuestion.put("type_id", new TableInfo.Column("type_id", "INTEGER", false, 0));
        _columnsKnowledgeQuestion.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsKnowledgeQuestion.put("answer_a", new TableInfo.Column("answer_a", "TEXT", false, 0));
        _columnsKnowledgeQuestion.put("answer_b", new TableInfo.Column("answer_b", "TEXT", false, 0));
        _columnsKnowledgeQuestion.put("answer_c", new TableInfo.Column("answer_c", "TEXT", false, 0));
        _columnsKnowledgeQuestion.put("answer_d", new TableInfo.Column("answer_d", "TEXT", false, 0));
        _columnsKnowledgeQuestion.put("correct_answer", new TableInfo.Column("correct_answer", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKnowledgeQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKnowledgeQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKnowledgeQuestion = new TableInfo("knowledge_question", _columnsKnowledgeQuestion, _foreignKeysKnowledgeQuestion, _indicesKnowledgeQuestion);
        final TableInfo _existingKnowledgeQuestion = TableInfo.read(_db, "knowledge_question");
        // TableInfo.read describes the live table. Any difference in columns, keys or indices
        // makes equals false, and the message prints both descriptions so the mismatched column
        // can be found.
        if (! _infoKnowledgeQuestion.equals(_existingKnowledgeQuestion)) {
          throw new IllegalStateException("Migration didn't properly handle knowledge_question(com.melvivia.music.guess.database.KnowledgeQuestionEnity).\n"
                  + " Expected:\n" + _infoKnowledgeQuestion + "\n"
                  + " Found:\n" + _existingKnowledgeQuestion);
        }
        // math_question has the knowledge_question columns plus chapter_id and your_answer, ten
        // columns in all, matching the map's initial capacity.
        final HashMap<String, TableInfo.Column> _columnsMathQuestion = new HashMap<String, TableInfo.Column>(10);
        _columnsMathQuestion.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsMathQuestion.put("type_id", new TableInfo.Column("type_id", "INTEGER", false, 0));
        _columnsMathQuestion.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", false, 0));
        _columnsMathQuestion.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsMathQuestion.put("answer_a", new TableInfo.Column("answer_a", "TEXT", false, 0));
        _columnsMathQuestion.put("answer_b", new TableInfo.Column("answer_b", "TEXT", false, 0));
        _columnsMathQuestion.put("answer_c", new TableInfo.Column("answer_c", "TEXT", false, 0));
        _columnsMathQuestion.put("answer_d", new TableInfo.Column("answer_d", "TEXT", false, 0));
        _columnsMathQuestion.put("correct_answer", new TableInfo.Column("correct_answer", "INTEGER", false, 0));
        _columnsMathQuestion.put("your_answer", new TableInfo.Column("your_answer", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMathQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMathQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMathQuestion = new TableInfo("math_question", _columnsMathQuestion, _foreignKeysMathQuestion, _indicesMathQuestion);
        final TableInfo _existingMathQuestion = TableInfo.read(_db, "math_question");
        if (! _infoMathQuestion.equals(_existingMathQuestion)) {
          throw new IllegalStateException("Migration didn't properly handle math_question(com.melvivia.music.guess.database.MathQuestionEnity).\n"
                  + " Expected:\n" + _infoMathQuestion + "\n"
                  + " Found:\n" + _existingMathQuestion);
        }
        // math_chapter has six columns, with answer and score stored as integers.
        final HashMap<String, TableInfo.Column> _columnsMathChapter = new HashMap<String, TableInfo.Column>(6);
        _columnsMathChapter.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsMathChapter.put("type_id", new TableInfo.Column("type_id", "INTEGER", false, 0));
        _columnsMathChapter.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", false, 0));
        _columnsMathChapter.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0));
        _columnsMathChapter.put("answer", new TableInfo.Column("answer", "INTEGER", false, 0));
        _columnsMathChapter.put("score", new TableInfo.Column("score", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMathChapter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMathChapter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMathChapter = new TableInfo("math_chapter", _columnsMathChapter, _foreignKeysMathChapter, _indicesMathChapter);
        final TableInfo _existingMathChapter = TableInfo.read(_db, "math_chapter");
        if (! _infoMathChapter.equals(_existingMathChapter)) {
          throw new IllegalStateException("Migration didn't properly handle math_chapter(com.melvivia.music.guess.database.MathChapterEnity).\n"
                  + " Expected:\n" + _infoMathChapter + "\n"
                  + " Found:\n" + _existingMathChapter);
        }
        // music has five columns. Each column type here must stay identical to the one in its
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMusic = new HashMap<String, TableInfo.Column>(5);
        _columnsMusic.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsMusic.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsMusic.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsMusic.put("url", new TableInfo.Column("url", "INTEGER", false, 0));
        _columnsMusic.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMusic = new TableInfo("music", _columnsMusic, _foreignKeysMusic, _indicesMusic);
        final TableInfo _existingMusic = TableInfo.read(_db, "music");
        if (! _infoMusic.equals(_existingMusic)) {
          throw new IllegalStateException("Migration didn't properly handle music(com.melvivia.music.guess.database.MusicEntity).\n"
                  + " Expected:\n" + _infoMusic + "\n"
                  + " Found:\n" + _existingMusic);
        }
      }
    }, "327ad2fd27ba72f3feeeff2114d22d70", "1d556dd24d1aa1591c27c3bc69dcaa22");
    // The factory from the configuration builds the real SQLite helper. The file name comes from
    // configuration.name, and the callback runs the delegate above on create, migration and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these tables are what observers are notified of. A new entity table has to be
    // listed here, in the create and drop steps, in validateMigration and in clearAllTables.
    return new InvalidationTracker(this, "knowledge_question","math_question","math_chapter","music");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together. If one throws, endTransaction rolls back and no table is
      // emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `knowledge_question`");
      _db.execSQL("DELETE FROM `math_question`");
      _db.execSQL("DELETE FROM `math_chapter`");
      _db.execSQL("DELETE FROM `music`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the changes into the main file,
      // and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public KnowledgeQuestionDao knwoDao() {
    // The read without the lock is the fast path. The second null check inside the lock stops two
    // threads that both saw null from creating two DAOs.
    if (_knowledgeQuestionDao != null) {
      return _knowledgeQuestionDao;
    } else {
      synchronized(this) {
        if(_knowledgeQuestionDao == null) {
          _knowledgeQuestionDao = new KnowledgeQuestionDao_Impl(this);
        }
        return _knowledgeQuestionDao;
      }
    }
  }

  /**
   * Same once-only lazy creation as knwoDao.
   */
  @Override
  public MathQuestionDao mathDao() {
    if (_mathQuestionDao != null) {
      return _mathQuestionDao;
    } else {
      synchronized(this) {
        if(_mathQuestionDao == null) {
          _mathQuestionDao = new MathQuestionDao_Impl(this);
        }
        return _mathQuestionDao;
      }
    }
  }

  /**
   * Same once-only lazy creation as knwoDao.
   */
  @Override
  public MathChapterDao chapterDao() {
    if (_mathChapterDao != null) {
      return _mathChapterDao;
    } else {
      synchronized(this) {
        if(_mathChapterDao == null) {
          _mathChapterDao = new MathChapterDao_Impl(this);
        }
        return _mathChapterDao;
      }
    }
  }

  /**
   * Same once-only lazy creation as knwoDao.
   */
  @Override
  public MusicDao musicDao() {
    if (_musicDao != null) {
      return _musicDao;
    } else {
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }
}
