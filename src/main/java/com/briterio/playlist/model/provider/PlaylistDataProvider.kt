/*
 * Syncs the API path "playlists" into the database through DataProvider.
 */
package com.briterio.playlist.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class PlaylistDataProvider(context: Context) : DataProvider(context, "playlists")
