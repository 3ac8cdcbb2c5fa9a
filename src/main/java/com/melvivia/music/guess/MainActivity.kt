/*
 * Main screen that switches four content fragments from a row of bottom radio tabs. Each fragment
 * is created on first use and added to fl_content under a fixed tag; after that it is only hidden
 * or shown, so one instance per tab persists. Every switch hides all held fragments and shows the
 * chosen one in a single transaction. The selected index is saved in the instance state, and after
 * recreation the fragments are looked up by tag before switching back. When PreferenceWarp.yinsi
 * is true, an interstitial express ad is loaded and shown once rendered.
 */
package com.melvivia.music.guess

import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentTransaction
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melvivia.library.base.BaseCompatActivity
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.DevicesUtil
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.StatusBarUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.alarm.PermissionUtils
import com.melvivia.music.guess.config.TTAdManagerHolder
import com.melvivia.music.guess.ui.KnowledgeFragment
import com.melvivia.music.guess.ui.MathFragment
import com.melvivia.music.guess.ui.MusicGuessFragment
import com.melvivia.music.guess.ui.ProfileFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

// 保存当前tab索引的key
const val CURRENTINDEX = "currTabIndex"

class MainActivity : BaseCompatActivity(), PermissionUtils.PermissionCall {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun granted() {}

    /**
     * Tags under which each fragment is added. restoreFragment relies on them to find the
     * instances the fragment manager recreates.
     */
    private val FRAGMENT_1: String = "fragment_1"
    private val FRAGMENT_2: String = "fragment_2"
    private val FRAGMENT_3: String = "fragment_3"
    private val FRAGMENT_4: String = "fragment_4"
    // 底部Fragment控制器
    private var mIndex: Int = -1
    /**
     * One instance per tab, in the same order as arrTabs. Each is null until its tab is first
     * shown, or when no fragment with the matching tag was restored.
     */
    private var mFragment1: MusicGuessFragment? = null
    private var mFragment2: KnowledgeFragment? = null
    private var mFragment3: MathFragment? = null
    private var mFragment4: ProfileFragment? = null
    /**
     * Set in initView before any tab switch, since switchToFragment checks the radio button at
     * arrTabs[position].
     */
    lateinit var arrTabs: List<RadioButton>

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always fall outside the two-second window.
     */
    private var mExitTime: Long = 0
    override fun initToolbar() {}

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setSinkStatusBar(this,true)
        EventBus.getDefault().register(this)
        // Built before the restore or first switch below, both of which index into this list.
        arrTabs = arrayListOf<RadioButton>(findViewById(R.id.tab_1), findViewById(R.id.tab_2), findViewById(R.id.tab_3),
            findViewById(R.id.tab_4))

        if (savedInstanceState != null) {
            restoreFragment(savedInstanceState)
        } else {
            setTabFragment(0)
        }

        // Each tab's click selects its own list index, so tab_1 maps to fragment 0 and tab_4 to
        // fragment 3.
        arrTabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { setTabFragment(index) }
        }
        initBottom()
        //加载广告
        if (PreferenceWarp.yinsi)
            loadAds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before calling super. restoreFragment reads it back with 0 as the default.
        outState.putInt(CURRENTINDEX, mIndex)
        super.onSaveInstanceState(outState)
    }
    private fun loadAds() {
        val ttan = TTAdManagerHolder.get().createAdNative(this)
        // 广告位id 代码
        val adSlot = AdSlot.Builder()
            .setCodeId(PreferenceWarp.chapinADID)
            .setImageAcceptedSize(1080, 1920)
            .supportRenderControl()
            .setExpressViewAcceptedSize(200f, 300f)
            .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        // Only the first ad of the loaded list is used, and it is shown from onRenderSuccess. If
        // loading or rendering fails, nothing appears, since the error callbacks take no action.
        ttan.loadInteractionExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(p0: Int, p1: String?) {
                //无处理

            }

            override fun onNativeExpressAdLoad(p0: MutableList<TTNativeExpressAd>?) {
                // A null or empty list means no ad to show.
                val ad = p0?.firstOrNull() ?: return
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener{
                    override fun onAdShow(p0: View?, p1: Int) {
                    }

                    override fun onAdClicked(p0: View?, p1: Int) {
                    }

                    override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                        ad.showInteractionExpressAd(this@MainActivity)
                    }

                    override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                    }

                })
                // The interaction listener is attached before render, so the render result reaches
                // onRenderSuccess.
                ad.render()
            }

        })
    }


    fun getMIndex(): Int {
        return mIndex
    }

    /**
     * Changes the index without switching fragments, so a later setTabFragment with this value is
     * treated as the tab already shown.
     */
    fun setMIndex(mIndex: Int) {
        this.mIndex = mIndex
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initBottom() {
        // 19 dp converted to pixels, used as the side of a square for each tab icon.
        val size = DevicesUtil.dpToPx(19F).toInt()
        // setCompoundDrawables uses the drawable's current bounds, so they are set first. Each
        // selector becomes the top icon of its tab.
        AppCompatResources.getDrawable(this, R.drawable.selector_1)?.apply {
            setBounds(Rect(0, 0, size, size))
        }.apply {
            findViewById<RadioButton>(R.id.tab_1).setCompoundDrawables(null, this, null, null)
        }
        AppCompatResources.getDrawable(this, R.drawable.selector_2)?.apply {
            setBounds(Rect(0, 0, size, size))
        }.apply {
            findViewById<RadioButton>(R.id.tab_2).setCompoundDrawables(null, this, null, null)
        }
        AppCompatResources.getDrawable(this, R.drawable.selector_3)?.apply {
            setBounds(Rect(0, 0, size, size))
        }.apply {
            findViewById<RadioButton>(R.id.tab_3).setCompoundDrawables(null, this, null, null)
        }
        AppCompatResources.getDrawable(this, R.drawable.selector_4)?.apply {
            setBounds(Rect(0, 0, size, size))
        }.apply {
            findViewById<RadioButton>(R.id.tab_4).setCompoundDrawables(null, this, null, null)
        }
    }

    private fun restoreFragment(savedInstanceState: Bundle) {
        // Fragments survive recreation inside the fragment manager, so references are fetched by
        // tag. as? yields null when a tag is absent, and that tab's fragment is then created fresh
        // on the switch.
        mIndex = savedInstanceState.getInt(CURRENTINDEX, 0)
        mFragment1 = supportFragmentManager.findFragmentByTag(FRAGMENT_1) as? MusicGuessFragment
        mFragment2 = supportFragmentManager.findFragmentByTag(FRAGMENT_2) as? KnowledgeFragment
        mFragment3 = supportFragmentManager.findFragmentByTag(FRAGMENT_3) as? MathFragment
        mFragment4 = supportFragmentManager.findFragmentByTag(FRAGMENT_4) as? ProfileFragment
        switchToFragment(mIndex)
    }

    fun setTabFragment(index: Int) {
        // Clicking the tab already shown goes to alreadyAtFragment and starts no transaction. Any
        // other index switches.
        if (mIndex == index) {
            // Already at this fragment
            alreadyAtFragment(index)
        } else {
            LogUtil.i("gadsgsdagsadgsad","cccccc")
            // Switching to a different tab
            switchToFragment(index)
        }
    }

    /**
     * Hides every held fragment and checks the tab, then shows the chosen fragment. If none is
     * held, it creates the fragment and adds it under its tag. commitAllowingStateLoss lets the
     * commit go through even after the state has been saved.
     */
    private fun switchToFragment(position: Int, change: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        arrTabs[position].isChecked = true
        when (position) {
            0 -> {
                if (mFragment1 == null || transaction.show(mFragment1!!) == null) {
                    mFragment1 = MusicGuessFragment()
                    transaction.add(R.id.fl_content, mFragment1!!, FRAGMENT_1)
                }
            }
            1 -> {
                if (mFragment2 == null || transaction.show(mFragment2!!) == null) {
                    mFragment2 = KnowledgeFragment()
                    transaction.add(R.id.fl_content, mFragment2!!, FRAGMENT_2)
                }
            }
            2 -> {
                if (mFragment3 == null || transaction.show(mFragment3!!) == null) {
                    mFragment3 = MathFragment()
                    transaction.add(R.id.fl_content, mFragment3!!, FRAGMENT_3)
                }
            }

            3 -> {
                if (mFragment4 == null || transaction.show(mFragment4!!) == null) {
                    mFragment4 = ProfileFragment()
                    transaction.add(R.id.fl_content, mFragment4!!, FRAGMENT_4)
                }
            }
        }
        // Updated before the commit, so setTabFragment compares against the new tab at once.
        mIndex = position
        transaction.commitAllowingStateLoss()
    }

    private fun alreadyAtFragment(currentIndex: Int) {

    }

    /**
     * Only fragments already created are hidden. The add or show in switchToFragment follows in
     * the same transaction.
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        if (mFragment1 != null) {
            transaction.hide(mFragment1!!)
            LogUtil.i("Test", "mineFragment")
        }

        if (mFragment2 != null) {
            transaction.hide(mFragment2!!)
            LogUtil.i("Test", "mFindFragment")
        }

        if (mFragment3 != null) {
            transaction.hide(mFragment3!!)
            LogUtil.i("Test", "mOrderFragment")
        }

        if (mFragment4 != null) {
            transaction.hide(mFragment4!!)
            LogUtil.i("Test", "mMineFragment")
        }
    }

    /**
     * Receives each BusMessage posted to the default EventBus while registered from initView; no
     * branch matches on msg.what.
     */
    @Subscribe
    fun handler(msg: BusMessage) {
        when(msg.what){
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, pairing with the register call in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onBackPressed() {
        // Finishes at once, with no confirmation step.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // A second press within 2000 ms finishes the activity. A press 1500 ms after the toast
            // exits, while one after 2500 ms only resets the time and shows the toast again. Other
            // keys go to the superclass, and the back key always reports handled.
            KeyEvent.KEYCODE_BACK -> if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                ToastUtils.showToast("再按一次退出程序")
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }


    private fun showAd(ad: TTNativeAd, isExpress: Boolean) {}

}
