package common

import android.content.Context
import android.media.MediaScannerConnection

/**
 * Tells the media scanner about a finished recording so that the gallery shows it.
 */
fun notifyRecordingSaved(context: Context, path: String) {
  MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
}
