/*
 * A base fragment that inflates the layout a subclass names, then, once the view exists, calls its
 * five hooks in a fixed order: views, listeners, observers, initial data, loading.
 */
package com.tuya.smart.homearmed.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class BaseBusinessFragment : Fragment() {

    /**
     * Set in onAttach, so reading it before attach throws an uninitialized-property error.
     */
    protected lateinit var mActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        // Observers are in place before initData and loadData run, so values those calls post are
        // already watched.
        observeData()
        initData()
        loadData()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun observeData()

    abstract fun initData()

    abstract fun loadData()
}
