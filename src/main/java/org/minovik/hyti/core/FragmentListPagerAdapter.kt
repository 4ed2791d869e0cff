/*
 * Serves a fixed list of fragments to a view pager by position, using a FragmentPagerAdapter on
 * the given fragment manager.
 */
package org.minovik.hyti.core

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FragmentListPagerAdapter(private val fragments: List<Fragment>, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * An empty list is rejected at construction, so getCount is always at least one.
     */
    init {
        if (fragments.isEmpty()) {
            throw IllegalArgumentException("fragments empty")
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
