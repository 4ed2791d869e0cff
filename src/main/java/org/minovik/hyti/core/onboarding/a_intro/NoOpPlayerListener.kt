/*
 * Holds no state, and each of its eight ExoPlayer event callbacks ignores its arguments, so
 * registering an instance directly with a player has no visible effect.
 */
package org.minovik.hyti.core.onboarding.a_intro

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

/**
 * Player listener with empty callbacks; subclasses override only what they need.
 */
open class NoOpPlayerListener : Player.EventListener {

    /**
     * Any change of play-when-ready or playback state is dropped here unless a subclass overrides
     * it.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    /**
     * Playback errors are swallowed silently unless a subclass overrides this.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    /**
     * manifest is declared nullable, so an override has to handle a null manifest.
     */
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    /**
     * Loading start and stop are ignored.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
    }
}
