/*
 * Shows the third connect-intro page, which carries a QR code built from a string passed in the
 * fragment arguments.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import timber.log.Timber
import org.jetbrains.anko.support.v4.dip
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.barcode.BarcodeEncoder

class ConnectIntroStep3Fragment : BaseFragment() {
    /**
     * Callers put the QR string into the arguments Bundle under this key before the fragment is
     * created.
     */
    companion object {
        private var qrDataArgKey = "ARG_QR_DATA"
        fun getQrDataArgKey() = qrDataArgKey
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_connect_intro_step3, container, false)
        val imageQr = view.findViewById<ImageView>(R.id.imageQr)!!
        // Missing arguments, or no string under the key, throw here.
        val qrData = arguments!!.getString(getQrDataArgKey())!!

        Timber.d(">>>> Fragment qr data: $qrData")

        // dip(200) converts 200 dp to pixels for the current screen, so at a density of 2.0 the
        // code is requested at 400 px.
        imageQr.setImageBitmap(BarcodeEncoder.encode(qrData, dip(200)))

        return view
    }
}
