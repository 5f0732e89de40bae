// Stand-in for the UI kit's tab strip: one tab a page of the pager, titled by its adapter; a tap selects
// the page, and each selected page is highlighted and reported to the listener.
package com.tuya.smart.uispecs.component.tab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class PagerTab(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnItemTabClickListener {
        fun onPageSelected(position: Int)
    }

    private var listener: OnItemTabClickListener? = null

    fun setOnItemTabClickListener(listener: OnItemTabClickListener) {
        this.listener = listener
    }

    fun setViewPager(pager: ViewPager) {
        removeAllViews()
        val adapter = pager.adapter!!
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setOnClickListener { pager.currentItem = i }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
                listener?.onPageSelected(position)
            }
        })
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == position) Color.parseColor("#FF6A00") else Color.DKGRAY)
        }
    }
}
