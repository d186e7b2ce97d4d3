/*
 * Snapshot of the player's stream state, data id, position and track, made Parcelable so it can
 * travel in Bundles and Intents.
 */
package com.briterio.musicplayer.player.service

import android.os.Parcel
import android.os.Parcelable
import com.briterio.base.model.model.MusicTrack

data class PlayerState(val state: StreamState,
                       val dataId: String,
                       val currentPosition: Int,
                       val track: MusicTrack?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel; the state is stored by its
     * enum name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(state.name)
        parcel.writeString(dataId)
        parcel.writeInt(currentPosition)
        // A null track is kept as null.
        parcel.writeSerializable(track)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerState> = object : Parcelable.Creator<PlayerState> {
            override fun createFromParcel(parcel: Parcel) =
                PlayerState(
                    StreamState.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readSerializable() as MusicTrack?
                )

            override fun newArray(size: Int) = arrayOfNulls<PlayerState>(size)
        }
    }
}
