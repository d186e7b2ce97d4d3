/*
 * Serializable pair of track id and title, suitable for Bundle extras.
 */
package com.briterio.base.model.model

import java.io.Serializable

data class MusicTrack(val id: String, val title: String) : Serializable
