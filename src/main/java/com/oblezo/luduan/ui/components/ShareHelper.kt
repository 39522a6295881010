/*
 * Shares a bitmap and a text through the system share chooser.
 */
package com.oblezo.luduan.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File

object ShareHelper {
    /** Saves the bitmap as a PNG in the cache and sends it with the text through a chooser. */
    fun shareImageAndText(context: Context, bitmap: Bitmap, text: String) {
        // The fixed name means each share overwrites the previous image.
        val file = File(context.cacheDir, "shared/share.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority is the package name plus ".fileprovider", which gives content URIs like
        // the one AppTest expects.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null))
    }
}
