/*
 * Serves a fixed, non-empty list of fragments to a view pager through a FragmentStatePagerAdapter,
 * but reports every page as changed and keeps no saved page state.
 */
package org.minovik.hyti.core

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class FragmentListStatePagerAdapter(private val fragments: List<Fragment>, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    init {
        if (fragments.isEmpty()) {
            throw IllegalArgumentException("fragments empty")
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * POSITION_NONE makes the pager treat each existing page as removed on notifyDataSetChanged,
     * so pages are rebuilt from the list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return FragmentStatePagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Returning null here and ignoring restoreState means no fragment states survive recreation.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }
}
