/*
 * Runs a stored no-argument lambda whenever a view is clicked.
 */
package org.minovik.hyti.core.parentsmode

import android.view.View

class ActionClickListener(private val action:()->Unit):View.OnClickListener{
    override fun onClick(view: View){
        action()
    }
}
