/*
 * Shows the questions of one knowledge category one at a time, loaded from the local database off
 * the main thread, and checks the user's taps against each correct answer. initView reads the
 * category id and title from the intent extras that forward sets, and collects the four answer
 * rows. Setting currentIndex picks the entry from mData and stores it in currentQuestion, whose
 * observer fills in the texts and resets the row styling. A correct tap moves to the next question
 * after 200 ms, or shows DoneAllDF on the last one; a wrong tap only marks that row.
 */
package com.melvivia.music.guess.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cj.util.ClickUtil
import com.melvivia.library.base.BaseToolbarActivity
import com.melvivia.library.extentions.dispatchDefault
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.R
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.database.KnowledgeQuestionEnity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class KnowledgeDetailActivity : BaseToolbarActivity(R.layout.activity_knowledge_detail) {

    /**
     * Category id from the "type" extra, passed to getKnows; 0, which is also the default when the
     * extra is missing, makes initView finish the screen.
     */
    var mType: Int = 0

    companion object {
        /**
         * Both extras are read in initView, and type must be nonzero or the screen closes at once.
         */
        fun forward(type: Int, title: String, ctx: Context) {
            val intent = Intent(ctx, KnowledgeDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            ctx.startActivity(intent)
        }
    }

    override fun setSupportActinBar() {
        setSupportActionBar(findViewById(R.id.toolBar))
        StatusBarUtil.setSinkStatusBar(this, false)
    }

    /**
     * If DbManager.getInstance returns null, this is null, mData stays null after the load, and no
     * question is shown.
     */
    val knowDao by lazy {
        DbManager.getInstance(this)?.knowDao
    }

    /**
     * Null until the background load finishes; currentIndex indexes into it.
     */
    var mData: List<KnowledgeQuestionEnity>? = null

    val doneAll: DoneAllDF by lazy {
        DoneAllDF()
    }

    /**
     * The initial 0 renders nothing because mData is still empty; the load posts 0 again to
     * trigger the first render.
     */
    val currentIndex = MutableLiveData<Int>(0)
    /**
     * Set only by the currentIndex observer; the click handler reads correctAnswer from it.
     */
    var currentQuestion: MutableLiveData<KnowledgeQuestionEnity> = MutableLiveData<KnowledgeQuestionEnity>()

    /**
     * The delayed DoneAllDF, let go when the screen is destroyed.
     */
    private var doneAllTimer: Disposable? = null

    /**
     * rlList and rlIv are index-aligned: entry i is answer i+1 (A to D), matching the 1-based
     * correctAnswer.
     */
    var rlList = arrayListOf<RelativeLayout>()
    var rlIv = arrayListOf<AppCompatImageView>()

    override fun initView(savedInstanceState: Bundle?) {
        if (!PreferenceWarp.yinsi)
            ToastUtils.showToast("请先同意用户协议和隐私政策，不然无法加载数据。")
        mType = intent?.getIntExtra("type", 0) ?: 0
        if (mType == 0) {
            ToastUtils.showToast("类型错误")
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = intent?.getStringExtra("title")
        rlList.add(findViewById(R.id.rl_a_1))
        rlList.add(findViewById(R.id.rl_a_2))
        rlList.add(findViewById(R.id.rl_a_3))
        rlList.add(findViewById(R.id.rl_a_4))
        rlIv.add(findViewById(R.id.iv_answer_1))
        rlIv.add(findViewById(R.id.iv_answer_2))
        rlIv.add(findViewById(R.id.iv_answer_3))
        rlIv.add(findViewById(R.id.iv_answer_4))
        // Example: with 10 questions and index 2, the counter reads "3/10".
        currentIndex.observe(this, Observer { index ->
            if (mData.isNullOrEmpty()) return@Observer
            findViewById<TextView>(R.id.number).text =
                (index + 1).toString() + '/' + mData?.size.toString()
            currentQuestion.value = mData?.get(currentIndex.value!!)
        })
        currentQuestion.observe(this, Observer { question ->
            if (question != null) {
                findViewById<AppCompatTextView>(R.id.tv_question).text = question.question
                findViewById<AppCompatTextView>(R.id.tv_answer_1).text = question.answerA
                findViewById<AppCompatTextView>(R.id.tv_answer_2).text = question.answerB
                findViewById<AppCompatTextView>(R.id.tv_answer_3).text = question.answerC
                findViewById<AppCompatTextView>(R.id.tv_answer_4).text = question.answerD
                // An answer equal to the empty string hides its row, so a two-option question
                // shows only two rows.
                if (question.answerA == "")
                    rlList[0].visibility = View.GONE
                else rlList[0].visibility = View.VISIBLE
                if (question.answerB == "")
                    rlList[1].visibility = View.GONE
                else rlList[1].visibility = View.VISIBLE
                if (question.answerC == "")
                    rlList[2].visibility = View.GONE
                else rlList[2].visibility = View.VISIBLE
                if (question.answerD == "")
                    rlList[3].visibility = View.GONE
                else rlList[3].visibility = View.VISIBLE

                // Clears the correct and error marks left from the previous question.
                rlList.forEachIndexed { index, it ->
                    it.background = AppCompatResources.getDrawable(this, R.drawable.answer_normal)
                    rlIv[index].setImageResource(R.color.transparent)
                }
            }
        })
        // The query runs through dispatchDefault; postValue is used because it may be called from
        // any thread.
        Completable.fromAction {
            mData = knowDao?.getKnows(mType)
        }.dispatchDefault()
            .subscribe {
                currentIndex.postValue(0)
            }
        setonClick()
    }


    override fun onDestroy() {
        super.onDestroy()
        doneAllTimer?.dispose()
    }

    private fun setonClick() {
        rlList.forEachIndexed { index, row ->
            row.setOnClickListener {
                if (!ClickUtil.canClick()) return@setOnClickListener
                // Example: tapping the third row matches when correctAnswer is 3; with no current
                // question, nothing matches and the tap counts as wrong.
                if (index + 1 == currentQuestion.value?.correctAnswer) {
                    rlList[index].background =
                        AppCompatResources.getDrawable(this, R.drawable.answer_correct)
                    rlIv[index].setImageResource(R.mipmap.right)
                    // The last index is size-1, so with 5 questions, index 4 shows the dialog and
                    // indices 0 to 3 advance; a null mData gives a limit of 0.
                    if (currentIndex.value != (mData?.size ?: 1) - 1) {
                        // The 200 ms delay keeps the correct highlight visible before the next
                        // question's render resets the rows.
                        Observable.just(1).delay(200, TimeUnit.MILLISECONDS)
                            .dispatchDefault()
                            .subscribe {
                                currentIndex.value = (currentIndex.value ?: 0) + 1
                            }
                    } else {
                        // Kept so onDestroy can dispose it and the dialog is not shown after the
                        // screen is gone.
                        doneAllTimer = Observable.just(1).delay(200, TimeUnit.MILLISECONDS)
                            .dispatchDefault().subscribe {
                                doneAll.show(supportFragmentManager, "doneAll")
                            }
                    }
                } else {
                    // The question does not change, so the user can tap other rows; error marks
                    // stay until the next question is rendered.
                    rlList[index].background =
                        AppCompatResources.getDrawable(this, R.drawable.answer_error)
                    rlIv[index].setImageResource(R.mipmap.error)
                }
            }
        }
    }
}
