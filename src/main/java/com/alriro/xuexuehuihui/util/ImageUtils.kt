package com.alriro.xuexuehuihui.util

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Plain Base64 of images (no "data:" prefix; callers add it).
 */
object ImageUtils {

    /** Base64 of the file's bytes as they are. */
    fun imageToBase64(path: String): String {
        // NO_WRAP keeps the result on one line, with no line breaks in the field.
        return Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
    }

    /** Base64 of the bitmap compressed as PNG. */
    fun bitmapToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
