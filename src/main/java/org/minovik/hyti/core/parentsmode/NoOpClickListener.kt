/*
 * Singleton click listener that does nothing when a view is clicked.
 */
package org.minovik.hyti.core.parentsmode

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View){

    }
}
