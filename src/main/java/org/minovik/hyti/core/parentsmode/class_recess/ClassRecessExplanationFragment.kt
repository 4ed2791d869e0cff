/*
 * Reads the mode name from the arguments and shows the matching explanation string.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.jetbrains.anko.find

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R

/**
 * Explains what class or recess apps do, for the mode named by the ARG_APP_TYPE argument.
 */
class ClassRecessExplanationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_parentsmode_classrecess_explanation, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The argument must be exactly CLASS or RECESS, because valueOf throws
        // IllegalArgumentException for any other text. A missing Bundle or value fails the
        // non-null assertions.
        val mode = ClassRecessViewModel.Mode.valueOf(arguments!!.getString("ARG_APP_TYPE")!!)
        // The when is an exhaustive expression over Mode, so a new mode will not compile until it
        // gets a string here.
        view!!.find<TextView>(R.id.textExplanation).setText(when (mode) {
            ClassRecessViewModel.Mode.CLASS -> R.string.parentsmode_class_explanation
            ClassRecessViewModel.Mode.RECESS -> R.string.parentsmode_recess_explanation
        })
    }
}
