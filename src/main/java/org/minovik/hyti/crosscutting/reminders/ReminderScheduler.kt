/*
 * Builds an ExoPlayer that plays a list of URIs in order, each repeated a set number of times or
 * forever. createPlayer wires a track selector and a data source factory, and maps every
 * PlaylistItem to a progressive media source. An item that must repeat is wrapped in a
 * LoopingMediaSource, and the results are concatenated. The player is prepared before it is
 * returned and is not kept here, so the caller must release it.
 */
package org.minovik.hyti.crosscutting.reminders

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ReminderScheduler(private val context: Context) {

  fun createPlayer(playerConfig: PlayerConfiguration): SimpleExoPlayer {
    // The meter is passed only to the data source factory below.
    val bandwidthMeter = DefaultBandwidthMeter()
    val trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())

    val player = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()

    val dataSourceFactory = DefaultDataSourceFactory(context,
      Util.getUserAgent(context, "hyti"), bandwidthMeter)

    val extractorsFactory = DefaultExtractorsFactory()
    val sourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)

    // An empty playlist yields an empty concatenation, and a loopCount of zero or less fails
    // require with IllegalArgumentException.
    val mediaSource = playerConfig.playlist.map { (uri, loopCount) ->
      require(loopCount > 0) { "loopCount must be positive" }
      // For example, loopCount 1 plays once, Int.MAX_VALUE (the PlaylistItem default) loops
      // without end, and 3 plays the item three times.
      when (loopCount) {
        1 -> {
          sourceFactory.createMediaSource(uri)
        }
        Int.MAX_VALUE -> {
          LoopingMediaSource(sourceFactory.createMediaSource(uri))
        }
        else -> {
          LoopingMediaSource(sourceFactory.createMediaSource(uri), loopCount)
        }
      }

    }.run {
      // The array feeds ConcatenatingMediaSource's vararg constructor, so the items play in list
      // order.
      toTypedArray()
    }.let(::ConcatenatingMediaSource)

    // Preparing here means the returned player has already begun loading its sources.
    player.prepare(mediaSource)

    return player
  }

  data class PlaylistItem(val uri: Uri, val loopCount: Int = Int.MAX_VALUE)
  data class PlayerConfiguration(val playlist: List<PlaylistItem>)

}
