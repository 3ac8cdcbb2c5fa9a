/*
 * Checks the per-user database that DbManager opens: each user gets a file under the app's
 * database path named "user_" plus the MD5 of the user string, the first open seeds it and posts a
 * BusMessage, and a close followed by a reopen finds the stored answers again. openSeeded
 * registers the test on EventBus, clears the seeding flag and the recorded messages, opens a user
 * and waits, so every test that needs seeded rows calls it first. The last test clears two
 * singletons by reflection and runs the application's onCreate again, as a new process would.
 */
package com.melvivia.music.guess

import androidx.lifecycle.LiveData
import androidx.startup.AppInitializer
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.MD5Utils
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.MusicEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** One seeded database file per user, closing and reopening, and every DAO method. */
class DatabaseTest : AppTestBase() {

    /**
     * Holds the what of each BusMessage received; openSeeded expects exactly one message, 10, per
     * open, so it clears this list before each open.
     */
    private val bus = mutableListOf<Int>()
    /**
     * Resolved on first use and then kept, so it refers to the DbManager singleton as it was at
     * that moment; the reopen test calls DbManager.getInstance directly instead.
     */
    private val db by lazy { DbManager.getInstance(app) }

    /**
     * EventBus calls this for every posted BusMessage once openSeeded has registered this object.
     */
    @Subscribe
    fun onBus(msg: BusMessage) {
        bus += msg.what
    }

    /** Opens [user]'s database (DbInitializer does so for the device's user) and waits for the seeding's BusMessage 10. */
    private fun openSeeded(user: String) {
        // EventBus throws if the same subscriber registers twice, and openSeeded runs more than
        // once per test.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Cleared so that the wait below can only pass once this open's seeding sets the flag
        // again, not a flag left by an earlier user.
        PreferenceWarp.defaultData = false
        bus.clear()
        db.openDb(user)
        io { db.musicDao!!.musicList() }
        // An extra or leftover message makes the list differ from listOf(10), so the wait keeps
        // going instead of passing.
        waitUntil("seeding of $user") { bus == listOf(10) && PreferenceWarp.defaultData }
    }

    /**
     * Observes forever and returns a reader of the last delivered value, which is null until the
     * first delivery, so a waitUntil can poll it; the observer is never removed.
     */
    private fun <T> LiveData<T>.latest(): () -> T? {
        var last: T? = null
        observeForever { last = it }
        return { last }
    }

    @Test
    fun perUserFilesSeedingAndReopen() {
        openSeeded("alice")
        // Stores answer 3 on math row id 5, which is getMath(1, 1)[4] because chapter 1 of type 1
        // starts at id 1.
        io { db.mathDao!!.updateAnswer(3, 5) }
        openSeeded("bob")
        // Both files exist after both opens, so opening a second user leaves the first user's file
        // in place.
        for (user in listOf("alice", "bob")) assertTrue(app.getDatabasePath("user_" + MD5Utils.getMD5(user)).exists())
        // The second user's own seeded copy has no answer on row 5, so the first user's answer
        // stays in the first file.
        assertEquals(0, io { db.mathDao!!.getMath(1, 1)[4].yourAnswer })

        db.closeDb()
        // No wait for seeding: the file exists already, so the stored rows, including answer 3,
        // are read back.
        db.openDb("alice")
        assertEquals(3, io { db.mathDao!!.getMath(1, 1)[4].yourAnswer })
        assertEquals(10, io { db.knowDao!!.getKnows(1).size })
    }

    @Test
    fun daoMethods() {
        openSeeded("carol")
        val know = io { db.knowDao!!.getKnows(2) }
        assertEquals(10, know.size)
        assertTrue(know.all { it.typeId == 2 })
        // With ten rows, three reads that all come back in one order would mean the order is
        // fixed.
        assertTrue("a random order each time", (1..3).map { io { db.knowDao!!.getKnows(2) }.map { it.id } }.toSet().size > 1)
        // Category 5 has no seeded rows, so the result is an empty list.
        assertEquals(0, io { db.knowDao!!.getKnows(5).size })

        val math = io { db.mathDao!!.getMath(2, 3) }
        // Fifteen questions per chapter and ten chapters per type give type 2 chapter 3 the ids
        // (1*10 + 2)*15 + 1 = 181 through 195.
        assertEquals((181..195).toList(), math.map { it.id })
        // % 4 + 1 turns an answer in 1..4 into the next one and wraps 4 to 1, so 3 gives 4 and 4
        // gives 1, which is never the correct answer.
        val wrong = math[2].correctAnswer!! % 4 + 1
        // Each updateAnswer returns the rows it changed: one for each existing id and zero for
        // 9999, which no row has.
        assertEquals(listOf(1, 1, 1, 0), io {
            listOf(
                db.mathDao!!.updateAnswer(math[0].correctAnswer!!, 181),
                db.mathDao!!.updateAnswer(math[1].correctAnswer!!, 182),
                db.mathDao!!.updateAnswer(wrong, 183),
                db.mathDao!!.updateAnswer(1, 9999)
            )
        })
        // Rows 181 and 182 are right and 183 is wrong, so chapter 3 scores 2; chapter 4 has no
        // answers, so it scores 0.
        assertEquals(2, io { db.mathDao!!.score(2, 3) })
        assertEquals(0, io { db.mathDao!!.score(2, 4) })

        val chapters = db.mathChapterDao!!.getChapters(2).latest()
        val finished = db.mathChapterDao!!.getMathTypeAnswer(true).latest()
        // LiveData values arrive later than the call that subscribes, so the test polls until both
        // readers have a value.
        waitUntil("chapter rows") { chapters()?.size == 10 && finished() != null }
        assertEquals((1..10).toList(), chapters()!!.map { it.chapterId })
        // One count per type of finished chapters: four types, all at zero before any chapter is
        // marked.
        assertEquals(listOf(0, 0, 0, 0), finished()!!.map { it.count })

        val chapter = io { db.mathChapterDao!!.idChapter(2, 3) }
        // Chapter rows are numbered by type, then chapter: (2 - 1)*10 + 3 = 13.
        assertEquals(13, chapter.id)
        chapter.answer = true
        chapter.score = 2
        assertEquals(1, io { db.mathChapterDao!!.updateAnswer(chapter) })
        // The update matches by id, so a copy with id 99 changes no row.
        assertEquals(0, io { db.mathChapterDao!!.updateAnswer(chapter.copy(id = 99)) })
        // Chapter 3 (index 2) is answered and type 2's count goes up to 1, which shows only after
        // both LiveData sources emit again following the write.
        waitUntil("LiveData refresh") { chapters()!![2].answer == true && finished()!!.map { it.count } == listOf(0, 1, 0, 0) }
        assertEquals(2, chapters()!![2].score)

        // One song has an empty field and the other a null one, so the comparison below also
        // checks that the two stay distinct after storage.
        val songs = arrayListOf(MusicEntity(1, "One", "03:00", 11, ""), MusicEntity(2, "Two", "04:00", 12, null))
        io { db.musicDao!!.insertMusic(songs) }
        // Sorted by id so the check does not depend on the order musicList returns.
        assertEquals(songs, io { db.musicDao!!.musicList() }.sortedBy { it.id })
    }

    @Test
    fun theFirstStartsDatabaseOpensAgainAtTheNextStart() {
        startSeeded()
        io { DbManager.getInstance(app).mathDao!!.updateAnswer(3, 5) }
        idle()
        // The next process: fresh singletons, MyApplication with consent stored.
        DbManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Clearing AppInitializer's singleton lets the startup initializers run again from
        // onCreate.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        app.onCreate()
        // The new DbManager reads the answer 3 that the first start stored, so the same database
        // file was opened again.
        assertEquals(3, io { DbManager.getInstance(app).mathDao!!.getMath(1, 1)[4].yourAnswer })
    }
}
