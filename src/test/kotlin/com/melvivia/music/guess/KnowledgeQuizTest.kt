package com.melvivia.music.guess

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.melvivia.music.guess.base.InitKnowData
import com.melvivia.music.guess.ui.KnowledgeDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 6: the knowledge tab, one category's quiz to its end, and type 0. */
class KnowledgeQuizTest : AppTestBase() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun mark(quiz: KnowledgeDetailActivity, i: Int) = shadowOf(quiz.rlIv[i].drawable).createdFromResId

    @Test
    fun categoryQuizMarksAnswersAndEndsWithDoneAll() {
        val main = startSeeded()
        val rows = tabList(main, R.id.tab_2, "fragment_2")
        assertEquals(listOf("自然科学", "历史文化", "生活常识", "文学知识"), texts(rows))
        click(rows.getChildAt(1))
        val quiz = follow(main) as KnowledgeDetailActivity
        val seeds = InitKnowData.knowData().filter { it.typeId == 2 }
        val asked = mutableSetOf<Int>()
        for (n in 1..10) {
            waitUntil("question $n") { quiz.text(R.id.number) == "$n/10" }
            val question = seeds.single { it.question == quiz.text(R.id.tv_question) }
            asked += question.id!!
            val right = question.correctAnswer!! - 1
            if (n == 1) {
                val wrong = (right + 1) % 4
                click(quiz.rlList[wrong])
                assertEquals(R.mipmap.error, mark(quiz, wrong))
                Thread.sleep(300)
                idle()
                assertEquals("1/10", quiz.text(R.id.number))
            }
            click(quiz.rlList[right])
            assertEquals(R.mipmap.right, mark(quiz, right))
        }
        assertEquals(10, asked.size)
        var done: DialogFragment? = null
        waitUntil("DoneAllDF") { (quiz.supportFragmentManager.findFragmentByTag("doneAll") as DialogFragment?)?.also { done = it } != null }
        click(done!!.requireView().findViewById(R.id.tv_done))
        assertTrue(quiz.isFinishing)

        KnowledgeDetailActivity.forward(0, "none", main)
        val none = follow(main)
        assertEquals("类型错误", ShadowToast.getTextOfLatestToast())
        assertTrue(none.isFinishing)
    }
}
