/*
 * Replaces the fragment's arguments with a Bundle of the given pairs and returns the same fragment
 * for chaining.
 */
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import org.jetbrains.anko.bundleOf

fun <T : Fragment> T.withArguments(vararg params: Pair<String, Any?>): T
{
	arguments = bundleOf(*params)
	return this
}
