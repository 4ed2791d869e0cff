package org.minovik.hyti.crosscutting.barcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class BarcodeScannerActivity : Activity(), ZXingScannerView.ResultHandler {
    private lateinit var scannerView: ZXingScannerView

    companion object {
        /**
         * Callers pass this same code to match the result in onActivityResult.
         */
        private const val requestCode = 1
        private var argDataKey = "ARG_DATA"

        val extraKey
            get() = argDataKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onResume() {
        super.onResume()
        // The handler is set on every resume so results keep arriving after the camera restarts.
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // The camera is released while paused so other apps can use it.
        scannerView.stopCamera()
    }

    /**
     * The first decoded code ends the scan and is returned under extraKey with RESULT_OK.
     */
    override fun handleResult(result: Result) {
        val i = Intent().putExtra(
                BarcodeScannerActivity.extraKey,
                result.text
        )
        setResult(Activity.RESULT_OK, i)
        finish()
    }
}
