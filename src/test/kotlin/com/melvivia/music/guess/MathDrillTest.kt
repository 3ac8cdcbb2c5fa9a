/*
 * Runs the maths tab: the kinds grid, a kind's chapter list, and MathDetailActivity, with progress
 * written through DbManager's DAOs before the screens open. The first test resumes a half-done
 * chapter at its first unanswered question, answers the last two, and checks the stored answers,
 * the chapter's score and the counts on both lists. The second holds the two io jobs started by
 * the last answer and runs them in reverse order to check that the score still includes that
 * answer.
 */
package com.melvivia.music.guess

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.music.guess.base.InitMathData
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.ui.MathDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/** The maths tab, a chapter resumed at its first unanswered question and finished. */
class MathDrillTest : AppTestBase() {

    /**
     * Waits until the tagged dialog is resumed, so its view exists and a click on it takes effect.
     */
    private fun dialog(quiz: MathDetailActivity, tag: String): DialogFragment {
        var found: DialogFragment? = null
        waitUntil(tag) {
            (quiz.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.takeIf { it.isResumed }?.also { found = it } != null
        }
        return found!!
    }

    @Test
    fun chapterResumesStoresAnswersAndFinishes() {
        val main = startSeeded()
        val grid = tabList(main, R.id.tab_3, "fragment_3")
        assertEquals(listOf("学加法", "已完成0章", "学减法", "已完成0章", "学乘法", "已完成0章", "学除法", "已完成0章"), texts(grid))

        // A chapter of 学减法 is finished; chapter 2 of 学乘法 was left after 13 answers, 10 of them right.
        val db = DbManager.getInstance(app)
        // Chapter 5 of type 2 is marked finished, which should add one to that kind's count.
        io { db.mathChapterDao!!.updateAnswer(db.mathChapterDao!!.idChapter(2, 5).apply { answer = true }) }
        // The seeds of type 3 chapter 2 in id order, the same order getMath(3, 2) returns.
        val seeds = InitMathData.mathData().filter { it.typeId == 3 && it.chapterId == 2 }
        // % 4 + 1 gives the next option, so each of these answers is wrong.
        val wrong = seeds.map { it.correctAnswer!! % 4 + 1 }
        // Thirteen answers: indexes 0..9 right and 10..12 wrong.
        io { seeds.take(13).forEachIndexed { i, q -> db.mathDao!!.updateAnswer(if (i < 10) q.correctAnswer!! else wrong[i], q.id!!) } }

        // Each grid child holds a name and a count, so child 2 is the third kind, type 3.
        click(grid.getChildAt(2))
        val chapters = follow(main)
        val list = chapters.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("the chapters") { list.adapter!!.itemCount == 10 && list.childCount > 1 }
        assertEquals(listOf("第一章", "未完成", "第二章", "未完成"), texts(list).take(4))
        // Child 1 is the second chapter.
        click(list.getChildAt(1))
        val quiz = follow(chapters) as MathDetailActivity
        val number = quiz.findViewById<TextView>(R.id.number)
        val question = quiz.findViewById<TextView>(R.id.tv_question)
        // Thirteen questions are answered, so the quiz opens at 14 of 15.
        waitUntil("the first unanswered question") { number.text == "14/15" }
        assertEquals(seeds[13].question, question.text)

        click(quiz.tvArr[seeds[13].correctAnswer!! - 1])
        click(dialog(quiz, "doneRight").requireView().findViewById(R.id.tv_next))
        waitUntil("the last question") { number.text == "15/15" }
        // Index 13 now holds the answer just given.
        assertEquals(seeds[13].correctAnswer, io { db.mathDao!!.getMath(3, 2)[13].yourAnswer })

        // A wrong last answer leaves the score the same whichever of the two io jobs runs first.
        click(quiz.tvArr[wrong[14] - 1])
        click(dialog(quiz, "doneRrror").requireView().findViewById(R.id.tv_next))
        click(dialog(quiz, "doneAll").requireView().findViewById(R.id.tv_done))
        assertTrue(quiz.isFinishing)
        val chapter = io { db.mathChapterDao!!.idChapter(3, 2) }
        // 10 earlier right answers plus question 14 make 11; the wrong 15th adds nothing.
        assertEquals(true to 11, chapter.answer to chapter.score)
        assertEquals(wrong[14], io { db.mathDao!!.getMath(3, 2)[14].yourAnswer })

        waitUntil("the chapter marked finished") { texts(list).take(5) == listOf("第一章", "未完成", "第二章", "得分：11", "已完成") }
        // Types 2 and 3 each have one finished chapter now.
        waitUntil("the kinds' counts") { texts(grid).count { it == "已完成1章" } == 2 }
        assertEquals(listOf("学加法", "已完成0章", "学减法", "已完成1章", "学乘法", "已完成1章", "学除法", "已完成0章"), texts(grid))
    }

    @Test
    fun lastRightAnswerCountsInTheScoreWhicheverJobRunsFirst() {
        val main = startSeeded()
        val grid = tabList(main, R.id.tab_3, "fragment_3")
        val db = DbManager.getInstance(app)
        val seeds = InitMathData.mathData().filter { it.typeId == 1 && it.chapterId == 1 }
        // Questions 1 to 14 of chapter 1 are answered right, so the quiz opens at the last
        // question.
        io { seeds.take(14).forEach { db.mathDao!!.updateAnswer(it.correctAnswer!!, it.id!!) } }
        click(grid.getChildAt(0))
        val chapters = follow(main)
        val list = chapters.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("the chapters") { list.childCount > 1 }
        click(list.getChildAt(0))
        val quiz = follow(chapters) as MathDetailActivity
        waitUntil("the last question") { quiz.findViewById<TextView>(R.id.number).text == "15/15" }

        // The io pool may start the score job's thread before the answer job's: run them so.
        val held = mutableListOf<Runnable>()
        // An executor that only stores its runnables, so both jobs wait until the test runs them.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { held += it } }
        try {
            click(quiz.tvArr[seeds[14].correctAnswer!! - 1])
        } finally {
            // null removes the override, and later io work goes back to the default scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        // The last answer starts two jobs: the answer write and the score.
        assertEquals(2, held.size)
        // The second job runs before the first, the order the io pool may also produce.
        io { held[1].run(); held[0].run() }
        // The score counts all 15 right answers, including the one written by the job that ran
        // last.
        assertEquals("15 right answers", 15, io { db.mathChapterDao!!.idChapter(1, 1).score })
    }
}
