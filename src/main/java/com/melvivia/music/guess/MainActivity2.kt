/*
 * Hosts a four-tab bottom bar whose radio buttons each switch the content area to one of four
 * fragments, keeping every created fragment alive. Clicks go through setTabFragment, which calls
 * switchToFragment only when the index differs from mIndex. switchToFragment hides every fragment
 * created so far, then shows or adds the chosen one in a single transaction. The current index is
 * saved with the instance state, and on recreation the fragments are found again by their tags
 * before the saved tab is shown. Exiting needs two back presses within two seconds.
 */
package com.melvivia.music.guess

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RadioButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentTransaction
import com.melvivia.library.base.BaseCompatActivity
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.utils.DevicesUtil
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.alarm.PermissionUtils
import com.melvivia.music.guess.ui.KnowledgeFragment
import com.melvivia.music.guess.ui.MathFragment
import com.melvivia.music.guess.ui.MusicGuessFragment2
import com.melvivia.music.guess.ui.WodeFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity2 : BaseCompatActivity(), PermissionUtils.PermissionCall {
    /**
     * Bundle key under which onSaveInstanceState stores mIndex and restoreFragment reads it back.
     */
    val CURRENTINDEX = "currTabIndex"
    /**
     * Tags given to each fragment when it is added, so restoreFragment can find the instances the
     * fragment manager recreated instead of adding duplicates.
     */
    private val FRAGMENT_1 = "fragment_1"
    private val FRAGMENT_2 = "fragment_2"
    private val FRAGMENT_3 = "fragment_3"
    private val FRAGMENT_4 = "fragment_4"

    /**
     * Index of the tab currently shown; starting at -1 means no tab matches it, so the first
     * setTabFragment(0) always performs a switch.
     */
    var mIndex = -1
    /**
     * Each fragment reference stays null until its tab is first opened, and hideAllFragments hides
     * only the non-null ones.
     */
    private var mFragment1: MusicGuessFragment2? = null
    private var mFragment2: KnowledgeFragment? = null
    private var mFragment3: MathFragment? = null
    private var mFragment4: WodeFragment? = null

    /**
     * Tab buttons in index order 0 to 3, matching the branches of switchToFragment and the
     * fragment tags.
     */
    lateinit var arrTabs: List<RadioButton>
    override fun getLayoutId(): Int {
        return R.layout.activity_main;
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setSinkStatusBar(this,true)//透明化状态栏

        // Registered here and unregistered in onDestroy, so BusMessage events reach this activity
        // only between these two points.
        EventBus.getDefault().register(this)

        val tab1 = findViewById<RadioButton>(R.id.tab_1)
        val tab2 = findViewById<RadioButton>(R.id.tab_2)
        val tab3 = findViewById<RadioButton>(R.id.tab_3)
        val tab4 = findViewById<RadioButton>(R.id.tab_4)

        this.arrTabs = arrayListOf(
            tab1,
            tab2,
            tab3,
            tab4
        )

        // After a recreation the fragment manager has already restored the old fragments, so they
        // are reattached by tag rather than a fresh first tab being built.
        if (savedInstanceState != null) {
            restoreFragment(savedInstanceState)
        } else {
            setTabFragment(0)
        }

        // Listeners are set after the initial tab is chosen; each lambda captures the button's
        // position in arrTabs as its tab index.
        arrTabs.forEachIndexed { index, radioButton ->
            radioButton.setOnClickListener {
                setTabFragment(index)
            }
        }

        initBottom();
    }

    override fun initToolbar() {

    }

    override fun granted() {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so the same tab is reselected after recreation; once initView has run, mIndex is
        // between 0 and 3 here.
        outState.putInt(CURRENTINDEX, mIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
    }

// 设置buttom图标大小
    private fun initBottom() {
        // Each tab icon gets an explicit 19dp square bound, because setCompoundDrawables draws a
        // drawable with the bounds it already has rather than its intrinsic size.
        val size = DevicesUtil.dpToPx(19f).toInt()
        var drawableTop : Drawable? = AppCompatResources.getDrawable(this, R.drawable.selector_1)
        if (drawableTop != null) {
            drawableTop.setBounds(Rect(0, 0, size, size))
        }
        findViewById<RadioButton>(R.id.tab_1).setCompoundDrawables(null, drawableTop, null, null)

        drawableTop  = AppCompatResources.getDrawable(this, R.drawable.selector_2)
        if (drawableTop != null) {
            drawableTop.setBounds(Rect(0, 0, size, size))
        }
        findViewById<RadioButton>(R.id.tab_2).setCompoundDrawables(null, drawableTop, null, null)

        drawableTop = AppCompatResources.getDrawable(this, R.drawable.selector_3)
        if (drawableTop != null) {
            drawableTop.setBounds(Rect(0, 0, size, size))
        }
        findViewById<RadioButton>(R.id.tab_3).setCompoundDrawables(null, drawableTop, null, null)

        drawableTop = AppCompatResources.getDrawable(this, R.drawable.selector_4)
        if (drawableTop != null) {
            drawableTop.setBounds(Rect(0, 0, size, size))
        }
        findViewById<RadioButton>(R.id.tab_4).setCompoundDrawables(null, drawableTop, null, null)
    }

    private fun restoreFragment(savedInstanceState: Bundle) {
        // A bundle without the key falls back to the first tab; the as? casts below leave a field
        // null when no fragment has that tag, and switchToFragment then adds a new one.
        mIndex = savedInstanceState.getInt(CURRENTINDEX, 0)
        mFragment1 = supportFragmentManager.findFragmentByTag(FRAGMENT_1) as? MusicGuessFragment2
        mFragment2 = supportFragmentManager.findFragmentByTag(FRAGMENT_2) as? KnowledgeFragment
        mFragment3 = supportFragmentManager.findFragmentByTag(FRAGMENT_3) as? MathFragment
        mFragment4 = supportFragmentManager.findFragmentByTag(FRAGMENT_4) as? WodeFragment
        switchToFragment(mIndex)
    }

    /**
     * Entry point for tab clicks; reselecting the tab already shown goes to alreadyAtFragment
     * instead of building a transaction.
     */
    fun setTabFragment(index: Int) {
        if (mIndex != index) {
            LogUtil.i("Test","cccccc")
            switchToFragment(index)
        } else {
            alreadyAtFragment(mIndex)
        }
    }

    private fun alreadyAtFragment(currentIndex: Int) {

    }
    /**
     * 切换到指定fragment
     */
    private fun switchToFragment(position: Int, change: Boolean = false) {
        // Hiding all existing fragments before showing one leaves only the chosen tab visible in
        // fl_content; for example, opening tab 2 for the first time from tab 0 hides the music
        // fragment and adds a new math fragment tagged fragment_3.
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        hideAllFragments(fragmentTransaction)
        // Checking the button keeps the tab bar in step when the switch comes from code, such as
        // the initial tab or a restore, rather than from a click.
        arrTabs[position].isChecked = true
        when (position) {
            // A fragment is created and added with its tag only on the first visit; later visits
            // show the same instance again, so its state survives tab changes.
            0 -> if (mFragment1 == null || fragmentTransaction.show(mFragment1!!) == null) {
                mFragment1 = MusicGuessFragment2()
                fragmentTransaction.add(R.id.fl_content, mFragment1!!, FRAGMENT_1)
            }

            1 -> if (mFragment2 == null || fragmentTransaction.show(mFragment2!!) == null) {
                mFragment2 = KnowledgeFragment()
                fragmentTransaction.add(R.id.fl_content, mFragment2!!, FRAGMENT_2)


            }

            2 -> if (mFragment3 == null || fragmentTransaction.show(mFragment3!!) == null) {
                mFragment3 = MathFragment()
                fragmentTransaction.add(R.id.fl_content, mFragment3!!, FRAGMENT_3)


            }

            3 -> if (mFragment4 == null || fragmentTransaction.show(mFragment4!!) == null) {
                mFragment4 = WodeFragment()
                fragmentTransaction.add(R.id.fl_content, mFragment4!!, FRAGMENT_4)
            }
        }
        // Updated before the commit, so the next setTabFragment compares against the new tab.
        mIndex = position
        // commitAllowingStateLoss does not throw if the switch happens after the state was saved,
        // though such a switch may be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Only queues a hide for each fragment created so far on the caller's transaction; nothing
     * takes effect until that transaction is committed.
     */
    private fun hideAllFragments(transaction: FragmentTransaction?) {
        if (mFragment1 != null) {
            transaction?.hide(mFragment1!!)
            LogUtil.i("Test","mineFragment")

        }
        if (mFragment2 != null) {
            transaction?.hide(mFragment2!!)
            LogUtil.i("Test","mFindFragment")

        }
        if (mFragment3 != null) {
            transaction?.hide(mFragment3!!)
            LogUtil.i("Test","mOrderFragment")

        }
        if (mFragment4 != null) {
            transaction?.hide(mFragment4!!)
            LogUtil.i("Test","mMineFragment")

        }
    }
    @Subscribe
    fun handler(msg: BusMessage) {
        val what = msg.what
    }
    override fun onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids calling unregister for an instance EventBus does not hold.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    override fun onBackPressed() {
        finish();
    }

    // 再按一次退出程序
    private var mExitTime: Long = 0
    /**
     * The first back press records the time and shows a toast; a second within 2000 ms finishes
     * the activity. The back key is consumed either way, so it never reaches the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish();
            } else {
                mExitTime = System.currentTimeMillis();
                ToastUtils.showToast("再按一次退出程序");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
