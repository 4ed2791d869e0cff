package org.jetbrains.anko.b.a

import android.support.v4.app.Fragment
import org.jetbrains.anko.bundleOf

fun <T : Fragment> T.a(vararg params: Pair<String, Any?>): T
{
	arguments = bundleOf(*params)
	return this
}
