/*
 * Checks that a PlayerState written to a Parcel and read back through CREATOR equals the original,
 * both with a MusicTrack and with a null track.
 */
package com.briterio

import android.os.Parcel
import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.player.service.PlayerState
import com.briterio.musicplayer.player.service.StreamState
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayerStateTest : AppTestBase() {

    @Test
    fun parcelRoundTripWithAndWithoutATrack() {
        for (track in listOf(MusicTrack("1", "Song"), null)) {
            val state = PlayerState(StreamState.PLAYING, "playlist", 42, track)
            val parcel = Parcel.obtain()
            state.writeToParcel(parcel, 0)
            // Rewinds the parcel so createFromParcel reads from the start.
            parcel.setDataPosition(0)
            assertEquals(state, PlayerState.CREATOR.createFromParcel(parcel))
        }
    }
}
