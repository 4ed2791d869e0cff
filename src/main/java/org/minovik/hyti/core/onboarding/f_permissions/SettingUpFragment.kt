/*
 * Transition step that names the chosen mode on a colored banner while a progress bar fills on a
 * worker thread, then advances the host PermissionsIntroActivity. The worker never touches views
 * itself; every update and the final advanceStep are posted through a Handler made on the main
 * thread. The fill takes about 80 × 25 ms = 2 s, plus a 200 ms pause.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class SettingUpFragment : BaseFragment() {

    companion object SettingUpFactory {
        /**
         * Read with getBoolean; if absent it yields false and the kids mode branch runs.
         */
        val parentsModeKey = "parents mode"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_grant_permission_setup, container, false)

        val args = arguments
        val textView = view.findViewById<TextView>(R.id.textSettingUp)!!
        val modeText: String
        if (args!!.getBoolean(parentsModeKey)) {
            textView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.light_blue))
            modeText = getString(R.string.parentsmode_tour_intro_text2)
        } else {
            textView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.green))
            modeText = getString(R.string.kidsmode_kidsmode)
        }
        textView.text = getString(R.string.grantpermissions_setting_up, modeText)

        val bar = view.findViewById<ProgressBar>(R.id.progressBar)!!

        // A no-argument Handler binds to the current thread's Looper, here the main thread running
        // onCreateView.
        val handler = Handler()
        Thread(SetupProgressTask(handler, bar)).start()

        return view
    }

    inner class SetupProgressTask internal constructor(private val handler: Handler, private val bar: ProgressBar) : Runnable {
        override fun run() {
            for (i in 1..80) {
                // Each posted lambda captures its own i, so the bar steps through 1 to 80 in
                // order.
                handler.post { bar.progress = i }
                Thread.sleep(25)
            }
            // If the fragment is detached when the last post runs, activity is null and the safe
            // call skips advancing.
            Thread.sleep(200)

            // advanceStep replaces fragments, so it runs on the main thread.
            handler.post { (activity as PermissionsIntroActivity?)?.advanceStep() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
