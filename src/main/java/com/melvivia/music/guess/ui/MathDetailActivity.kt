/*
 * Runs a quiz screen for one type and chapter of math questions. It loads them from
 * MathQuestionDao, opens at the first unanswered one and shows it in four answer views. Two
 * LiveData values drive the display: currentIndex picks the entry of mData that currentQuestion
 * holds, and currentQuestion fills the text views. A tap compares the 1-based choice with
 * correctAnswer, shows a right or wrong dialog and stores the choice; on the last question it also
 * writes the chapter score. nextQuestion advances the index after a short delay, or shows the
 * done-all dialog at the end.
 */
package com.melvivia.music.guess.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData

import com.cj.util.ClickUtil
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.extentions.dispatchDefault
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.MathChapterDao
import com.melvivia.music.guess.database.MathQuestionDao
import com.melvivia.music.guess.database.MathQuestionEnity

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import java.util.concurrent.TimeUnit

class MathDetailActivity : BaseToolbarActivity(R.layout.activity_math_detail) {

    var mType = 0
    var mChapter = 0
    var mData: List<MathQuestionEnity>? = null

    /**
     * Resolved on first use; when DbManager yields null, every DAO call below is skipped through
     * ?. rather than failing.
     */
    val mathDao: MathQuestionDao? by lazy { DbManager.getInstance(this)?.mathDao }
    val mathChapterDao: MathChapterDao? by lazy { DbManager.getInstance(this)?.mathChapterDao }


    val doneAll: DoneAllDF by lazy {
        DoneAllDF()
    }

    val doneError: DoneErrorDF by lazy {
        DoneErrorDF()
    }

    val doneRight: DoneRightDF by lazy {
        DoneRightDF()
    }

    /**
     * Starts at 0, so its observer fires once the screen starts, even before mData has loaded.
     */
    val currentIndex = MutableLiveData(0)

    var currentQuestion = MutableLiveData<MathQuestionEnity>()

    var tvArr = ArrayList<AppCompatTextView>()

    /**
     * The pending delayed step of nextQuestion, let go when the screen is destroyed.
     */
    private var nextTimer: Disposable? = null
    override fun setSupportActinBar() {
        setSupportActionBar(findViewById(R.id.toolBar))
        StatusBarUtil.setSinkStatusBar(this, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mType = intent?.getIntExtra("type", 0) ?: 0
        mChapter = intent?.getIntExtra("chapter", 0) ?: 0
        if (mType == 0) {
            ToastUtils.showToast("类型错误")
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = intent?.getStringExtra("title")
        tvArr.add(findViewById(R.id.tv_answer_1))
        tvArr.add(findViewById(R.id.tv_answer_2))
        tvArr.add(findViewById(R.id.tv_answer_3))
        tvArr.add(findViewById(R.id.tv_answer_4))

        // Shows a 1-based counter, so index 2 of 10 questions reads 3/10, and publishes the
        // matching question.
        currentIndex.observe(this, {
            findViewById<TextView>(R.id.number).text = "${it + 1}/${mData?.size}"
            currentQuestion.value = mData?.get(currentIndex.value!!)
        })

        currentQuestion.observe(this, {
            // Null arrives when the index is observed before mData has loaded, and is ignored.
            if (it != null) {
                findViewById<AppCompatTextView>(R.id.tv_question).text = it.question
                findViewById<AppCompatTextView>(R.id.tv_answer_1).text = it.answerA
                findViewById<AppCompatTextView>(R.id.tv_answer_2).text = it.answerB
                findViewById<AppCompatTextView>(R.id.tv_answer_3).text = it.answerC
                findViewById<AppCompatTextView>(R.id.tv_answer_4).text = it.answerD
            }
        })
        // Reads the questions through dispatchDefault, then picks the start index; postValue is
        // used because it may be called from a thread other than the main one.
        Completable.fromAction {
            mData = mathDao?.getMath(mType, mChapter)
        }.dispatchDefault().subscribe(Action {
            if (mData?.size == 0) {
                finish()
                return@Action
            }
            // Jump to the first unanswered question; start over if all are answered
            var count = 0
            // return@Action leaves the whole callback at the first question whose yourAnswer is 0,
            // so with answers 2, 1, 0, 3 index 2 is posted and the count check below is skipped.
            mData?.forEachIndexed { index, mathQuestionEnity ->
                if (mathQuestionEnity.yourAnswer != 0) {
                    count++
                } else {
                    currentIndex.postValue(index)
                    return@Action
                }
            }
            // Reached only when no question was unanswered, so the quiz starts over at the first
            // question.
            if (count == mData?.size) {
                currentIndex.postValue(0)
            }
        })
        setonClick()
    }


    companion object {
        /**
         * Packs the extras that initView reads back under the same keys.
         */
        fun forward(type: Int, chapter: Int, title: String, ctx: Context) {
            ctx.startActivity(Intent(ctx, MathDetailActivity::class.java).apply {
                putExtra("type", type)
                putExtra("chapter", chapter)
                putExtra("title", title)
            })
        }
    }

    fun nextQuestion() {
        // 是否是最后一条了
        nextTimer = Observable.just(1).delay(100, TimeUnit.MILLISECONDS).dispatchDefault().subscribe(
            {
                // At or past the last index (size minus one, or 0 when mData is null) the chapter
                // is finished; with 5 questions, index 4 shows doneAll.
                if (currentIndex.value!! >= (mData?.size ?: 1) - 1) {
                    // Overwrites nextTimer, so onDestroy disposes only this latest pending step.
                    nextTimer = Observable.just(1).delay(200, TimeUnit.MILLISECONDS).dispatchDefault().subscribe(
                        {
                            doneAll.show(supportFragmentManager, "doneAll")
                        }
                    )
                } else {
                    // Setting value here triggers the currentIndex observer, which shows the next
                    // question.
                    currentIndex.value = (currentIndex.value ?: 0) + 1
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending delayed step so its callback does not run after the screen is gone.
        nextTimer?.dispose()
    }

    private fun setonClick() {
        tvArr.forEachIndexed { index, it ->
            it.setOnClickListener {
                if (ClickUtil.canClick()) {
                    // Answers are 1-based: the third view (index 2) matches correctAnswer 3 and is
                    // stored as 3.
                    if (index + 1 != currentQuestion.value?.correctAnswer) {
                        doneError.show(supportFragmentManager, "doneRrror")
                    } else {
                        doneRight.show(supportFragmentManager, "doneRight")
                    }
                    Completable.fromAction {
                        mathDao?.updateAnswer(index + 1, currentQuestion.value?.id ?: 0)
                    }.dispatchDefault().subscribe(Action {

                    })
                    //判断是否是当前章节的最后一道
                    if (currentIndex.value!! >= (mData?.size ?: 1) - 1) {
                        //最后一道
                        Completable.fromAction {
                            // The chapter stores the total from score() and is marked answered
                            // once its last question is tapped. The last answer is stored here
                            // too, since the job above may run after this one.
                            mathDao?.updateAnswer(index + 1, currentQuestion.value?.id ?: 0)
                            // score() totals the chapter; the last answer was written earlier in
                            // this same job, so it is counted.
                            val score = mathDao?.score(mType, mChapter)
                            val chapEnity = mathChapterDao?.idChapter(mType, mChapter)
                            chapEnity?.score = score
                            chapEnity?.answer = true
                            // Writes the entity only if the chapter row was found.
                            if (chapEnity != null) mathChapterDao?.updateAnswer(chapEnity)
                        }.dispatchDefault().subscribe(Action {

                        })
                    }
                }
            }
        }
    }
}
