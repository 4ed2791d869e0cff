/*
 * Builds and shows a one-button dialog that explains device connection. Pressing OK first calls
 * showConnectReminder on the given NotificationService, then hands control back to the hosting
 * ConnectDeviceActivity to skip connecting.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.notification.NotificationService

object ConnectDeviceDialog {

    @SuppressLint("InflateParams")
    fun show(activity: Activity,
             notificationService: NotificationService,
             themeResId: Int = 0) {

        // Inflated with no parent because the dialog's setView supplies the layout; the lint
        // warning about that is suppressed above.
        val dialogView: View = activity.layoutInflater.inflate(R.layout.layout_dialog, null)

        with(dialogView) {
            findViewById<TextView>(R.id.dialogTitle)!!.text = activity.getText(R.string.connect_device)
            findViewById<TextView>(R.id.dialogExplanation)!!.text = activity.getText(R.string.connect_dialog_explanation)
        }

        // A themeResId of 0 makes the builder use the activity's default dialog theme. The OK
        // handler casts activity to ConnectDeviceActivity, so any other caller fails on click.
        val dialog: AlertDialog = AlertDialog.Builder(activity, themeResId)
            .setPositiveButton(R.string.all_ok) { _, _ ->
                notificationService.showConnectReminder()
                (activity as ConnectDeviceActivity).skipDeviceConnection()
            }
            .setView(dialogView)
            .create()

        with(dialog) {
            // The window exists only after create(), so the background is set here, before show().
            window!!.setBackgroundDrawable(activity.resources.getDrawable(R.drawable.bg_dialog, null))
            show()
        }
    }
}
