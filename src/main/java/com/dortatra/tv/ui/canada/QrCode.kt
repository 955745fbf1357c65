/*
 * Draws a string as a QR code on a Compose canvas. ZXing encodes it once per text into a module
 * matrix, and each set module becomes a black square over a white fill, so any quiet zone has to
 * come from the caller's padding.
 */
package com.dortatra.tv.ui.canada

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** [text] as a black-on-white QR code, [size] square, with no quiet zone of its own. */
@Composable
fun QrCode(text: String, size: Dp) {
    // Re-encoded only when text changes, not on every redraw.
    val matrix = remember(text) {
        QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 0))
    }
    Canvas(Modifier.size(size)) {
        drawRect(Color.White)
        // With width and height 0 ZXing returns one bit per module, so the cell size is derived
        // here: a 25-module code on a 500 px canvas gives 20 px cells.
        val cell = this.size.width / matrix.width
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
        }
    }
}
