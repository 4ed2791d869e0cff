/*
 * Names the bundled video files and maps each to an asset URI.
 */
package org.minovik.hyti.crosscutting.reminders

import android.net.Uri

sealed class VideoAsset(private val fileName: String) {
  object IdleVideo: VideoAsset("hyti.idle.mp4")
  object PopupVideo: VideoAsset("hyti.popup.mp4")

  companion object

  fun toUri(): Uri =
    Uri.parse("asset:///videos/$fileName")
}
