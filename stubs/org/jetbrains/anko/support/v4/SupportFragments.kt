// Stand-in for Anko's support-v4 helpers (org.jetbrains.anko:anko-support-v4-commons 0.10.8),
// which are not served here: dip on a support Fragment (withArguments is the app's own copy).
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import org.jetbrains.anko.dip as contextDip

fun Fragment.dip(value: Int): Int = requireContext().contextDip(value)
