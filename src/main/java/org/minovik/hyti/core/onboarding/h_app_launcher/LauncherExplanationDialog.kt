/*
 * Builds and shows a two-button dialog that explains the launcher choice to a KidsModeActivity and
 * reports which button was pressed. Each button sends one value to the optional PublishSubject and
 * then completes it: true for Always, false for Just once. Only Always navigates to the app's own
 * launcher and finishes the calling activity.
 */
package org.minovik.hyti.core.onboarding.h_app_launcher

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.TextView
import io.reactivex.subjects.PublishSubject
import org.minovik.hyti.R
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget

object LauncherExplanationDialog {
    /**
     * A theme of 0 makes AlertDialog.Builder use the activity's default dialog theme. With a null
     * subject, no one is told which button was chosen.
     */
    fun showLauncherExplanationDialog(activity: KidsModeActivity, navigationService: NavigationService, theme: Int = 0, subject: PublishSubject<Boolean>? = null) {
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        val view = activity.layoutInflater.inflate(R.layout.layout_dialog, null)
        val explanation = view.findViewById<TextView>(R.id.dialogExplanation)!!
        explanation.text = activity.getText(R.string.launcher_explanation)

        val dialog = AlertDialog.Builder(activity, theme)
                .setPositiveButton(R.string.launcher_always,
                        AlwaysClickListener(subject, navigationService, activity))
                .setNegativeButton(R.string.launcher_just_once,
                        JustOnceClickListener(subject))
                .setView(view)
                .create()

        // The window background is replaced after create() and before show(), so the custom
        // drawable frames the dialog from its first frame.
        dialog.window!!.setBackgroundDrawable(activity.resources.getDrawable(R.drawable.bg_dialog, null))
        dialog.show()
    }

    private class AlwaysClickListener(private val subject: PublishSubject<Boolean>?, private val navigationService: NavigationService, private val activity: KidsModeActivity) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, which: Int) {
            // Completing right after onNext means a subscriber sees a single answer and then the
            // stream ends.
            subject?.onNext(true)
            subject?.onComplete()
            di.dismiss()
            navigationService.navigate(activity, NavigationTarget.OUR_LAUNCHER)
            activity.finish()
        }
    }

    private class JustOnceClickListener(private val subject: PublishSubject<Boolean>?) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, which: Int) {
            subject?.onNext(false)
            subject?.onComplete()
            di.dismiss()
        }
    }
}
