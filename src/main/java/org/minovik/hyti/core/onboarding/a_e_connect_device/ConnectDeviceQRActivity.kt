/*
 * Scans a QR code with the camera and returns its text to the calling activity as an OK result
 * under ARG_DATA. Scanning follows the lifecycle: onResume starts the camera if permission is held
 * or else asks for it. onRequestPermissionsResult then starts the camera or closes the screen, and
 * onPause stops it. The first decoded code finishes the activity, while the email button leaves
 * for the login screen instead.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast

import com.google.zxing.Result

import es.dmoral.toasty.Toasty

import me.dm7.barcodescanner.zxing.ZXingScannerView

import org.jetbrains.anko.startActivity
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.a_c_login.HytiLoginOrRegisterActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class ConnectDeviceQRActivity: BaseActivity(), ZXingScannerView.ResultHandler {
    lateinit var mainRealm: RealmRepository

    companion object {
        /**
         * Must match the check in onRequestPermissionsResult, which ignores results for any other
         * request code.
         */
        val cameraRequestCode = 2
        /**
         * Extra key under which handleResult puts the scanned text for the caller.
         */
        val argDataKey = "ARG_DATA"
        val scanMode = 1
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout comes first because the view getters at the bottom look up views in it,
        // starting with the toolbar used next.
        setContentView(R.layout.activity_qr_code_generator)

        App.COMPONENT.injectConnectDeviceQRActivity(this)

        applyOrientationFromResources()

        setSupportActionBar(transparentActionBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        buttonEmail.setOnClickListener {
            startActivity<HytiLoginOrRegisterActivity>(
                    HytiLoginOrRegisterActivity.argTypeKey to HytiLoginOrRegisterActivity.Type.LOGIN
            )
            // finish removes the scanner from the back stack, so going back from login does not
            // return here.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the camera restarts after the user comes back, and a
        // permission revoked in the meantime is requested again.
        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        if (hasCameraPermission()) {
            startScanner()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
        }
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == cameraRequestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_080_SCAN_QR_CODE_PERMISSION_GRANTED)
                startScanner()
            } else {
                analyticsService.trackScreen(this, AnalyticsEvent.ONBOARDING_090_SCAN_QR_CODE_PERMISSION_DENIED)

                Toasty.info(
                        this,
                        "In order to use this feature, you must grant permission to access the camera.",
                        Toast.LENGTH_LONG
                ).show()

                // Without camera access the screen cannot scan, so it closes after the notice and
                // the caller gets the default cancelled result.
                finish()
            }
        }
    }

    private fun startScanner() {
        // Registers this activity as the scanner callback before the camera starts, so a decoded
        // code reaches handleResult.
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the screen leaves the foreground; onResume starts it again.
        stopScanner()
    }

    private fun stopScanner() {
        scannerView.stopCamera()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun handleResult(result: Result) {
        // The decoded text is passed back as scanned, and the caller reads it with argDataKey.
        setResult(Activity.RESULT_OK, Intent().putExtra(argDataKey, result.text))
        finish()
    }

    val transparentActionBar get() = findViewById<Toolbar>(R.id.transparentActionBar)!!
    val buttonEmail get() = findViewById<Button>(R.id.buttonEmail)!!
    val scannerView get() = findViewById<ZXingScannerView>(R.id.scannerView)!!
}
