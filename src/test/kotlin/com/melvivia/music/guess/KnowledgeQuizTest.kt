/*
 * Runs the knowledge quiz from the second tab through all ten questions of category 2, and checks
 * that category 0 is refused. Each shown question is matched to its InitKnowData seed by question
 * text, which gives the correct answer to click; question 1 first takes a wrong answer, to check
 * the mark and that the quiz does not advance. The second test swaps RxJava's io and computation
 * schedulers, so the delay before the final dialog passes only when the test moves its own clock,
 * after the screen is destroyed.
 */
package com.melvivia.music.guess

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.melvivia.music.guess.base.InitKnowData
import com.melvivia.music.guess.database.KnowledgeQuestionEnity
import com.melvivia.music.guess.ui.KnowledgeDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The knowledge tab, one category's quiz to its end, and type 0. */
class KnowledgeQuizTest : AppTestBase() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The resource id of the drawable on the i-th mark image: R.mipmap.right or R.mipmap.error.
     */
    private fun mark(quiz: KnowledgeDetailActivity, i: Int) = shadowOf(quiz.rlIv[i].drawable).createdFromResId

    /**
     * The category 2 seed rows, the rows the quiz draws its ten questions from.
     */
    private val seeds = InitKnowData.knowData().filter { it.typeId == 2 }

    /** Waits for question [n] of 10 and gives its seed row. */
    private fun shown(quiz: KnowledgeDetailActivity, n: Int): KnowledgeQuestionEnity {
        waitUntil("question $n") { quiz.text(R.id.number) == "$n/10" }
        // single throws unless exactly one seed has the shown text, so question texts must be
        // unique within the category.
        return seeds.single { it.question == quiz.text(R.id.tv_question) }
    }

    @Test
    fun categoryQuizMarksAnswersAndEndsWithDoneAll() {
        val main = startSeeded()
        val rows = tabList(main, R.id.tab_2, "fragment_2")
        assertEquals(listOf("自然科学", "历史文化", "生活常识", "文学知识"), texts(rows))
        click(rows.getChildAt(1))
        val quiz = follow(main) as KnowledgeDetailActivity
        val asked = mutableSetOf<Int>()
        for (n in 1..10) {
            val question = shown(quiz, n)
            asked += question.id!!
            // correctAnswer is 1..4, while the answer views are indexed 0..3.
            val right = question.correctAnswer!! - 1
            if (n == 1) {
                // (right + 1) % 4 is the next option, with 3 wrapping to 0, so it is never the
                // right one.
                val wrong = (right + 1) % 4
                click(quiz.rlList[wrong])
                assertEquals(R.mipmap.error, mark(quiz, wrong))
                Thread.sleep(300)
                idle()
                // After a wrong answer, 300 ms of real time and the queued work leave the quiz on
                // question 1.
                assertEquals("1/10", quiz.text(R.id.number))
            }
            click(quiz.rlList[right])
            assertEquals(R.mipmap.right, mark(quiz, right))
        }
        // Ten different ids: no question was asked twice.
        assertEquals(10, asked.size)
        var done: DialogFragment? = null
        // Polls until the dialog is added and keeps it for the click.
        waitUntil("DoneAllDF") { (quiz.supportFragmentManager.findFragmentByTag("doneAll") as DialogFragment?)?.also { done = it } != null }
        click(done!!.requireView().findViewById(R.id.tv_done))
        assertTrue(quiz.isFinishing)

        // Category 0 shows a toast and the screen finishes itself.
        KnowledgeDetailActivity.forward(0, "none", main)
        val none = follow(main)
        assertEquals("类型错误", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)
    }

    @Test
    fun leavingRightAfterTheLastAnswerShowsNothing() {
        val main = startSeeded()
        KnowledgeDetailActivity.forward(2, "历史文化", main)
        // Built from the intent that forward started from main, so the screen gets the category
        // and name passed above.
        val screen = Robolectric.buildActivity(KnowledgeDetailActivity::class.java, started(main)).setup()
        val quiz = screen.get()
        for (n in 1..9) click(quiz.rlList[shown(quiz, n).correctAnswer!! - 1])
        // The 200 ms before DoneAllDF pass on a clock of the test's, after the screen is gone.
        val clock = TestScheduler()
        val errors = mutableListOf<Throwable>()
        // io work runs at once on the calling thread, and computation timers wait for the test
        // clock.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Errors with no subscriber to take them go into this list instead of crashing the test
        // thread.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            click(quiz.rlList[shown(quiz, 10).correctAnswer!! - 1])
            // The screen is destroyed while the 200 ms timer is still pending.
            screen.pause().stop().destroy()
            clock.advanceTimeBy(200, TimeUnit.MILLISECONDS)
            idle()
        } finally {
            // Runs in finally so that later tests get RxJava's default schedulers and error
            // handler back.
            RxJavaPlugins.reset()
        }
        // The timer firing after destruction reached RxJava's global error handler with nothing.
        assertEquals(emptyList<Throwable>(), errors)
    }
}
