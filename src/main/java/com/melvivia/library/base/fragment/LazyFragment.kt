/*
 * Fragment base that calls getData at most once per instance, at the first moment it is both
 * resumed and not hidden, whether that moment comes from onResume or from being shown through
 * onHiddenChanged.
 */
package com.melvivia.library.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melvivia.library.base.BaseCompatActivity

abstract class LazyFragment : Fragment() {

    private var dataLoaded = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun getData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        loadOnce()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) loadOnce()
    }

    /**
     * Example: added hidden and resumed, nothing loads; later shown while resumed, it loads;
     * hidden and shown again, dataLoaded blocks a second load.
     */
    private fun loadOnce() {
        if (!dataLoaded && !isHidden) {
            dataLoaded = true
            getData()
        }
    }

    /**
     * Does nothing when the host is not a BaseCompatActivity.
     */
    fun showLoading() {
        (activity as? BaseCompatActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseCompatActivity)?.hideLoading()
    }
}
