package org.minovik.hyti.crosscutting.barcode

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

object BarcodeEncoder {

    private const val white: Int = 0xFFFFFFFF.toInt()
    private const val black: Int = 0xFF000000.toInt()

    fun encode(
        data: String,
        size: Int,
        format: BarcodeFormat = BarcodeFormat.QR_CODE
    ): Bitmap {
        val encoder = MultiFormatWriter()
        // The matrix is square, size by size, so every x and y in the loops below is inside it.
        val bitMatrix = encoder.encode(data, format, size, size)
        val pixels = IntArray(size * size)

        for (y in 0 until size) {
            // Rows are laid out one after another, so pixel (x, y) sits at y * size + x.
            val offset = y * size
            for (x in 0 until size) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) black else white
            }
        }

        // The bitmap is opaque black on white; both colours carry full alpha.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        return bitmap
    }
}
