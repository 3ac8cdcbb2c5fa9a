/*
 * Keeps one Room database open per user and exposes its four DAOs as nullable getters, which stay
 * null until openDb has built a database. A single process-wide instance is created lazily under a
 * lock. Switching users closes the open database before building the next. The first time a file
 * is created, a background job seeds knowledge and math rows, records the outcome in
 * PreferenceWarp.defaultData and, on success, posts an EventBus message.
 */
package com.melvivia.music.guess.database

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.extentions.dispatchDefault
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.MD5Utils
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.base.InitKnowData
import com.melvivia.music.guess.base.InitMathData
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import org.greenrobot.eventbus.EventBus

class DbManager private constructor(val context: Context) {
	private val DB_NAME_FORMAT = "user_%s"
    private var database: AppRoomDatabase? = null
    /**
     * Raw, unhashed user id of the open database; null only before the first openDb.
     */
    private var currentUserId : String? = null
    val knowDao : KnowledgeQuestionDao?
        get() {
            return database?.knwoDao()
        }
    val mathDao : MathQuestionDao?
        get(){
            return database?.mathDao()
        }
    val mathChapterDao : MathChapterDao?
        get() {
            return database?.chapterDao()
        }
    val musicDao:MusicDao?
        get() {
            return database?.musicDao()
        }

    fun openDb(userId: String) {
        // Reopening the same user returns at once; any other id closes the current database first.
        if (currentUserId != null) {
            if (currentUserId == userId) return
            closeDb()
        }
        currentUserId = userId
        // Shadows the parameter, so only the hash goes into the file name "user_" plus hash.
        val userId = MD5Utils.getMD5(userId)
        LogUtil.i("dbmanage", "openDb:start")
        // Assigned by also after build; Room opens the file lazily, so onCreate runs after this is
        // set.
        lateinit var created: AppRoomDatabase
        database = Room.databaseBuilder(context, AppRoomDatabase::class.java, String.format(DB_NAME_FORMAT, userId))
            .addCallback(object : RoomDatabase.Callback() {
                // Seeds the initial data when the database file is first created
                @SuppressLint("CheckResult")
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    LogUtil.i("dbmanage", "onCreate:start")
                    // Seeds the database built here, even when openDb has switched to another
                    // user by the time the job runs.
                    Completable.fromAction {
                        LogUtil.i("dbmanage", "fromAction:start")
                        // Inserts run in this order; if one throws, the later ones are skipped and
                        // the error branch runs.
                        created.knwoDao().insertKnows(InitKnowData.knowData())
                        created.chapterDao().insertChapter(InitMathData.chapterData())
                        created.mathDao().insertMath(InitMathData.mathData())
                    }
                        .dispatchDefault()
                        .subscribeBy({
                            // The error branch shows a toast and marks seeding as not done.
                            ToastUtils.showToast("初始化数据失败，请关闭app后重新打开")
                            PreferenceWarp.defaultData = false
                        }, {
                            // Logs the flag's value before it is set true.
                            LogUtil.i("dbmanage", "onComplete:${PreferenceWarp.defaultData}")
                            PreferenceWarp.defaultData = true
                            // Posted only after all three inserts succeed.
                            EventBus.getDefault().post(BusMessage(10))
                        })

                }
            })
            .fallbackToDestructiveMigration()
            .build().also { created = it }
    }

    /**
     * The database field keeps the closed instance until the next openDb replaces it; the empty id
     * keeps openDb on the close-then-open branch.
     */
    fun closeDb() {
        database?.close()
        currentUserId = ""
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DbManager? = null

        /**
         * Double-checked locking on the volatile field; the first context passed is kept for the
         * process lifetime.
         */
        fun getInstance(context: Context) = instance ?: synchronized(DbManager::class.java) {
            instance ?: DbManager(context).also {
                instance = it
            }
        }
    }

}
