/*
 * Runs the launch screen: it makes sure the privacy agreement is accepted, requests the ad zone
 * settings through SettingVM, stores them in PreferenceWarp, and then shows an openadsdk splash ad
 * or goes straight to the main screen. Control runs from onCreate through checkPrivacy to
 * initSplash, which starts the settings request. Each emission of vm.setting runs
 * doAfterLoadAdSetting. Every exit from this screen passes through goToMainActivity, which picks
 * the next activity from the stored questionADshow flag. mBanSplashAd, mCodeId and mIsExpress are
 * shared state set before loadSplashAd reads them.
 */
package com.melvivia.music.guess

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.startup.AppInitializer
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.melvivia.library.constant.BusMessage
import com.melvivia.library.extentions.dispatchDefault
import com.melvivia.library.localdata.PreferenceWarp
import com.melvivia.library.utils.AppUtils
import com.melvivia.library.utils.LogUtil
import com.melvivia.library.utils.ToastUtils
import com.melvivia.music.guess.config.ProductFlavorUtil
import com.melvivia.music.guess.config.TTAdManagerHolder
import com.melvivia.music.guess.database.DbManager
import com.melvivia.music.guess.init.DbInitializer
import com.melvivia.music.guess.init.SdksInitializer
import com.melvivia.music.guess.ui.XieyiDF
import com.melvivia.music.guess.vm.SettingVM
import io.reactivex.Completable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SplashActivity : AppCompatActivity() {

    /**
     * Created in doAfterLoadAdSetting only while PreferenceWarp.yinsi is true, and loadSplashAd
     * uses it with a non-null assertion.
     */
    private var mTTAdNative: TTAdNative? = null

    /**
     * 是否禁掉开屏广告，首次同意隐私协议后置为true
     */
    private var mBanSplashAd: Boolean = false

    /**
     * Set from the "is_express" intent extra in getExtraInfo, where it defaults to false, and read
     * by loadSplashAd to choose the slot sizing.
     */
    private var mIsExpress = false//是否请求模板广告

    /**
     * Built directly by the default factory on first access, not fetched through a
     * ViewModelProvider, so each activity instance gets its own SettingVM.
     */
    val vm by lazy {
        defaultViewModelProviderFactory.create(SettingVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Each emission resets every id to "0" and every flag to false, then fills them from
        // matching zones. For example, a list holding only qucaige_kaiping with adId "123" and
        // showAd true gives kaipingADID "123" and leaves the other two zones at "0" and false. A
        // null or empty list keeps all the defaults, and a repeated zone is won by its last item.
        vm.setting.observe(this, Observer {
            var mIdKaiping = "0"//开屏ID
            var mIdHongbao = "0"//问题页面
            var mIdChaping = "0"//插屏
            var isKaipingShow = false
            var isQuestionShow = false
            var isChapingShow = false
            it?.let {
                if (it.isNotEmpty()) {
                    for (item in it) {
                        when (item.zone) {
                            "qucaige_kaiping" -> {
                                mIdKaiping = item.adId ?: "0"
                                isKaipingShow = item.showAd ?: false
                            }
                            "qucaige_hongbao" -> {
                                mIdHongbao = item.adId ?: "0"
                                isQuestionShow = item.showAd ?: false
                            }
                            "qucaige_chaping" -> {
                                mIdChaping = item.adId ?: "0"
                                isChapingShow = item.showAd ?: false
                            }
                        }
                    }
                }
            }
            // All six values are written on every emission, so a zone missing from the response
            // clears any value stored earlier.
            PreferenceWarp.kaipingADID = mIdKaiping//开屏
            PreferenceWarp.kaipingADshow = isKaipingShow//开屏是否显示
            PreferenceWarp.questionADID = mIdHongbao//红包
            PreferenceWarp.questionADshow = isQuestionShow//红包是否显示
            PreferenceWarp.chapinADID = mIdChaping//插屏
            PreferenceWarp.chapinShow = isChapingShow//插屏是否显示
            LogUtil.i("http_net", "AdSetting:>${it?.toString()}")
            // Runs after every emission, so each settings update leads to another ad load or
            // another navigation.
            doAfterLoadAdSetting()
        })
        // The observer is registered before this call starts the settings request.
        checkPrivacy()

    }

    /**
     * 检查隐私协议
     */
    private fun checkPrivacy() {
        // If the agreement was already accepted, the flow goes straight on. Otherwise the dialog's
        // callback bans the splash ad, initializes the database and SDK components through
        // AndroidX Startup, and only then calls initSplash.
        if (PreferenceWarp.yinsi) {
            initSplash()
        } else {
            XieyiDF {
                mBanSplashAd = true
                AppInitializer.getInstance(this).initializeComponent(DbInitializer::class.java)
                AppInitializer.getInstance(this).initializeComponent(SdksInitializer::class.java)
                initSplash()
            }.show(supportFragmentManager, "xieyiDf")
        }
    }

    /**
     * 初始化相关数据 以最快的效率显示开屏广告
     */
    private fun initSplash() {
        //获取广告配置id
        vm.settingData(ProductFlavorUtil.getFlavorName(this), AppUtils.verNameF())
        //预先读取数据库，方便下个界面使用
        Completable.fromAction {
            // The query result is thrown away. The call only reads the music list ahead of time on
            // a background scheduler.
            DbManager.getInstance(this)?.musicDao?.musicList()
        }.dispatchDefault().subscribe {}
    }

    private fun doAfterLoadAdSetting() {
        if (PreferenceWarp.yinsi) {
            // When yinsi is false, mTTAdNative stays null.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        }
        // Both conditions must hold. Otherwise no ad is requested and navigation happens at once.
        if (PreferenceWarp.kaipingADshow && !mBanSplashAd) {
            getExtraInfo()
            loadSplashAd()
        } else {
            goToMainActivity()

        }
    }

    /**
     * 读取启动参数中的广告位id和是否请求模板广告
     */
    private fun getExtraInfo() {
        // Priority for the slot id: a non-empty "splash_rit" extra comes first, then the stored
        // kaipingADID unless it is "0", and otherwise mCodeId keeps its initial value.
        if (intent != null) {
            val codeId: String? = intent.getStringExtra("splash_rit")
            if (!TextUtils.isEmpty(codeId)) {
                mCodeId = codeId!!
            } else if (PreferenceWarp.kaipingADID != "0") {
                mCodeId = PreferenceWarp.kaipingADID
            }
            mIsExpress = intent.getBooleanExtra("is_express", false)
        }
    }


    private var mCodeId = "YOUR_SPLASH_CODE_ID"//广告位id

    /**
     * Milliseconds, passed as the last argument of loadSplashAd. When it runs out, onTimeout
     * navigates onward.
     */
    private val AD_TIME_OUT = 3000//过期时间

    private fun loadSplashAd() {
        // Express slots take a float accepted view size and image slots take an integer image
        // size. Both use 1080 by 1920.
        val builder: AdSlot = if (mIsExpress) {
            AdSlot.Builder().setCodeId(mCodeId)
                .setExpressViewAcceptedSize(1080f, 1920f)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
        } else {
            AdSlot.Builder().setCodeId(mCodeId)
                .setImageAcceptedSize(1080, 1920)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
        }
        // onError, onTimeout and a null ad all continue to the main screen, so a failed load never
        // leaves the user on the splash.
        mTTAdNative!!.loadSplashAd(builder, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String) {
                LogUtil.i("Test", "code" + code + "    messae:" + message)
                goToMainActivity()
            }

            override fun onTimeout() {
                LogUtil.i("Test", "onTimeout")
                goToMainActivity()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                LogUtil.i("Test", "onSplashAdLoad")
                if (ad == null) {
                    return goToMainActivity()
                }
                //获取SplashView
                val splashView: View? = ad.splashView
                val mSplashContainer: FrameLayout? = findViewById(R.id.splash_container)
                // The view is attached only when both views exist and the activity is not
                // finishing. Otherwise the code navigates instead.
                if (splashView != null && mSplashContainer != null && !this@SplashActivity.isFinishing) {
                    mSplashContainer.removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(splashView)
                } else {
                    // 跳转主页面
                    goToMainActivity()
                }

                // A skip or the end of the ad's countdown leaves the splash. Clicks and shows are
                // ignored.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                    }

                    override fun onAdShow(view: View, type: Int) {
                    }

                    override fun onAdSkip() {
                        goToMainActivity()
                    }

                    override fun onAdTimeOver() {
                        goToMainActivity()
                    }
                })
                // 4：下载类广告
                if (ad.interactionType == 4) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        // Keeps the "downloading" toast to one per listener, even though progress
                        // callbacks repeat.
                        var hasShow = false
                        override fun onIdle() {
                        }

                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            if (!hasShow) {
                                ToastUtils.showToast("下载中...")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.showToast("下载暂停...")
                        }

                        override fun onDownloadFailed(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.showToast("下载失败...")
                        }

                        override fun onDownloadFinished(
                            totalBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.showToast("下载完成...")
                        }

                        override fun onInstalled(fileName: String, appName: String) {
                            ToastUtils.showToast("安装完成...")
                        }
                    })
                }
            }
        }, AD_TIME_OUT)
    }


    /**
     * 跳转到主页面
     */
    internal fun goToMainActivity() {
        // questionADshow, stored by the settings observer, decides between MainActivity and
        // MainActivity2.
        val intent = if (PreferenceWarp.questionADshow) Intent(
            this@SplashActivity,
            MainActivity::class.java
        ) else Intent(
            this@SplashActivity, MainActivity2::class.java
        )
        startActivity(intent)
        // Finishing removes the splash from the back stack, so pressing Back does not return to
        // it.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check keeps a second unregister from running when the activity is already
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handler(bus: BusMessage) {

    }
}
