/*
 * An activity that closes itself as soon as it resumes.
 */
package org.minovik.hyti.core.bootstrap

import android.app.Activity

class BootstrapActivity : Activity() {

    override fun onResume() {
        super.onResume()
        finish()
    }
}
