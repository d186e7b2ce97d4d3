/*
 * The five states a stream's playback can be in.
 */
package com.briterio.musicplayer.player.service

enum class StreamState {
    IDLE, BUFFERING, PLAYING, PAUSED, STOPPED
}
