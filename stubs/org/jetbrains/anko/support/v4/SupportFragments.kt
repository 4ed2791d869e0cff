// Stand-in for Anko's support-v4 helpers (org.jetbrains.anko:anko-support-v4-commons 0.10.8),
// which are not served here: fragment arguments and dip on a support Fragment.
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dip as contextDip

fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T {
    arguments = bundleOf(*params)
    return this
}

fun Fragment.dip(value: Int): Int = requireContext().contextDip(value)
