/*
 * Pages message fragments with titles; update swaps both lists and tells the pager to rebuild.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page reaches resumed.
 */
package com.tuya.smart.msgcenter.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tuya.smart.msgcenter.ui.fragment.MsgCenterSwipeFragment

/**
 * fm must be non-null: the !! throws at construction otherwise.
 */
class MsgCenterViewPagerAdapter(
    fm: FragmentManager?,
    private var fragments: ArrayList<MsgCenterSwipeFragment>,
    private var titles: MutableList<String>
) : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    fun update(fragments: ArrayList<MsgCenterSwipeFragment>, titles: MutableList<String>) {
        this.fragments = fragments
        this.titles = titles
        notifyDataSetChanged()
    }

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * A title list shorter than the fragment list gives null titles for the extra pages rather
     * than failing.
     */
    override fun getPageTitle(position: Int) = titles.getOrNull(position)
}
