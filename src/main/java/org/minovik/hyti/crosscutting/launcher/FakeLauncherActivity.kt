/*
 * An empty activity built on BaseActivity, with no behaviour of its own.
 */
package org.minovik.hyti.crosscutting.launcher

import org.minovik.hyti.crosscutting.analytics.BaseActivity

class FakeLauncherActivity : BaseActivity()
