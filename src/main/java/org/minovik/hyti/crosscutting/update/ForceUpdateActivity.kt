/*
 * Shows a blocking dialog that asks the user to update, offering a store link or exit. The
 * activity only hosts the dialog fragment. The exit button, a cancel and a successful store launch
 * each finish it, so the user cannot continue into the app from here.
 */
package org.minovik.hyti.crosscutting.update

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import es.dmoral.toasty.Toasty
import org.minovik.hyti.R

class ForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ForceUpdateDialog().show(supportFragmentManager, "dialog")
    }

    class ForceUpdateDialog : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("New Version!")
                    .setMessage("Please update to the most recent version of the Ava app.")
                    .setPositiveButton("Update") { _, _ -> openPlayStore() }
                    .setNegativeButton("Exit ") { _, _ -> activity!!.finish() }
                    .create()
        }

        /**
         * A back press or an outside touch cancels the dialog; finishing leaves no bare host
         * activity behind.
         */
        override fun onCancel(dialog: DialogInterface?) {
            activity!!.finish()
        }

        private fun openPlayStore() {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=" + getAppPackageName())
            }
            // When no app handles market: URIs, a toast explains why and the activity stays open.
            if (intent.resolveActivity(activity!!.packageManager) == null) {
                activity!!.runOnUiThread {
                    Toasty.info(activity!!.applicationContext, "Google Play is required for this action.", Toast.LENGTH_LONG).show()
                }
            } else {
                activity!!.startActivity(intent)
                activity!!.finish()
            }
        }

        // Store listing uses the release package, without build-variant suffixes
        private fun getAppPackageName(): String {
            val packageName = activity!!.packageName
            // For example, com.example.app.debug becomes com.example.app.
            return packageName.replace(".rc", "").replace(".debug", "")
        }
    }
}
