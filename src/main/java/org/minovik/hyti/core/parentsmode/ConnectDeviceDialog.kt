package org.minovik.hyti.core.parentsmode

import android.app.AlertDialog
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R

object ConnectDeviceDialog {

    /**
     * Display dialog that tells the user they are not logged in and lets them choose to log in
     * (onClick(true)) or register (onClick(false)) to connect the device.
     */
    fun showConnectDialog(activity: ParentsModeActivity, onClick: (doLogin: Boolean) -> Unit) {
        // Dialog View
        val view = activity.layoutInflater.inflate(R.layout.layout_dialog, null)

        // Title
        view.findViewById<TextView>(R.id.dialogTitle).let {
            it.text = activity.getText(R.string.connect_device)
        }

        // Explanation message
        view.findViewById<TextView>(R.id.dialogExplanation).let {
            it.text = activity.getText(R.string.connect_not_logged_in)
        }

        // Create dialog
        val alertDialog = AlertDialog.Builder(activity, R.style.DialogStyle)
                .setNegativeButton(R.string.login, { dialog, id ->
                    onClick(true)
                    dialog.dismiss()
                })
                .setPositiveButton(R.string.register, { dialog, id ->
                    onClick(false)
                    dialog.dismiss()
                })
                .setView(view)
                .create()

        // Set dialog background
        alertDialog.window!!.setBackgroundDrawable(activity.resources.getDrawable(R.drawable.bg_dialog, null))

        // Show dialog
        alertDialog.show()

        // Close dialog when close icon clicked
        view.findViewById<ImageView>(R.id.close).let {
            // Wired after create(), since alertDialog must exist for the listener to dismiss it.
            it.setOnClickListener({ alertDialog.dismiss() })
            it.visibility = ImageView.VISIBLE
        }
    }
}
