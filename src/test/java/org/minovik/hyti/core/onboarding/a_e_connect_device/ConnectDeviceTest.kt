/*
 * Tests connecting devices by QR code. An account is created directly through the backend's
 * UserApi, and a scan result carrying its credentials is fed to the scanner activity. The returned
 * result then logs this device in. The test follows the parents-only branch to the connect screen
 * and decodes the QR image it renders with ZXing, expecting the same credentials back. The payload
 * is Base64 text of the email, a double semicolon and the password. code() builds it, and the
 * Base64 decode of the rendered image's text reverses it.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.util.Base64
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.ApiClientFactory
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.api.UserApi
import org.minovik.hyti.connector.cottontail.model.UserCreation
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.core.onboarding.Screens.followAll
import org.minovik.hyti.core.onboarding.Screens.of
import org.minovik.hyti.core.onboarding.Screens.tap
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.ParentsOnlyConfirmActivity
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.WhoUsesDeviceActivity
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.host.CottontailServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logging in by scanning another device's QR code, and showing this account's code to connect one. */
@RunWith(RobolectricTestRunner::class)
class ConnectDeviceTest {
    private lateinit var server: CottontailServer

    /**
     * A fresh server per test, so the account created below exists only for this test.
     */
    @Before fun startBackend() { server = CottontailServer(); CottontailConnector.backendUrl = server.url() }
    @After fun stopBackend() = server.stop()

    /**
     * Builds a scan payload as the bytes of the text in Base64.DEFAULT form, the same form decoded
     * from the rendered image below.
     */
    private fun code(text: String) = Base64.encodeToString(text.toByteArray(), Base64.DEFAULT)

    /**
     * Reads the QR text back from the shown drawable. It copies the bitmap's ARGB pixels row by
     * row (stride equal to the width), wraps them as a luminance source and binarizes them for
     * QRCodeReader. The cast fails unless the ImageView holds a BitmapDrawable, and decode throws
     * if no code is found.
     */
    private fun decode(image: ImageView): String {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun scannedCodeLogsInAndParentsOnlyDeviceShowsTheAccountsCode() {
        // The account, made on the backend by another device.
        ApiClientFactory.createClient(ApiClientFactory.createHttpClient(false), CottontailConnector.baseUrl)
            .createService(UserApi::class.java)
            .createUser(UserCreation().setUsername("dad@example.org").setEmail("dad@example.org").setPassword("secret123").setRole("DAD").setPin("1234"))
            .blockingFirst()

        val getStarted = Screens.introToGetStarted()
        // Granted before the tap so the scanner opens without a permission prompt.
        shadowOf(Screens.app).grantPermissions(Manifest.permission.CAMERA)
        tap(getStarted, R.id.textConnectDevice)
        val scanner = followAll().of<ConnectDeviceQRActivity>()
        // Bypasses the camera: the payload is handed to the scanner as if ZXing had read it, with
        // no raw bytes and no result points.
        scanner.handleResult(Result(code("dad@example.org;;secret123"), null, null, BarcodeFormat.QR_CODE))
        // Hands the scanner's result back to the get-started screen. That screen performs the
        // login and finishes once it is logged in.
        Screens.returnResult(getStarted, scanner)
        assertTrue(Screens.idleUntil { getStarted.isFinishing })
        // The user is copied out of Realm so its username can be read after the block.
        val user = Screens.app.mainRealm.withRealm { it.copyFromRealm(it.where(Session::class.java).findFirst()!!.user) }
        assertEquals("dad@example.org", user.username)

        // Only the parents use this device, and no kid will: connect the kids' device with this account's code.
        val who = followAll().of<WhoUsesDeviceActivity>()
        tap(who, R.id.buttonOnlyParents)
        val confirm = followAll().of<ParentsOnlyConfirmActivity>()
        tap(confirm, R.id.buttonNoThanks)
        val connect = followAll().of<ConnectDeviceActivity>()
        tap(connect, R.id.buttonConnect)
        // Jumps the pager straight to index 2, the page that holds the QR image, instead of
        // swiping to it.
        connect.findViewById<ViewPager>(R.id.connectDevicePager).currentItem = 2
        // The wait's result isn't asserted. If the image never appears, the decode on the next
        // line fails instead.
        Screens.idleUntil { connect.findViewById<ImageView>(R.id.imageQr) != null }
        val scanned = String(Base64.decode(decode(connect.findViewById(R.id.imageQr)), Base64.DEFAULT))
        // The account's own credentials must round-trip through the rendered code.
        assertEquals("dad@example.org;;secret123", scanned)
    }
}
