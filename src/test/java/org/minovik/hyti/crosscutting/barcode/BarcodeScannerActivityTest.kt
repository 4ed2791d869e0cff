/*
 * Checks that the barcode scanner activity, given a decoded QR result, finishes with RESULT_OK and
 * hands the scanned text back under the ARG_DATA extra. The app is started first. The scanner is
 * then launched over it and fed a ZXing Result directly, so no camera is involved.
 */
package org.minovik.hyti.crosscutting.barcode

import android.app.Activity
import android.content.Intent
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.KidFixture.app
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerActivityTest {

    @Test
    fun aScannedCodeIsReturnedAsArgData() {
        AppHost.start()
        val scanner = AppHost.launch(Intent(app, BarcodeScannerActivity::class.java)) as BarcodeScannerActivity
        scanner.handleResult(Result("hyti:account-42", null, null, BarcodeFormat.QR_CODE))
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("hyti:account-42", shadowOf(scanner).resultIntent.getStringExtra("ARG_DATA"))
    }
}
