/*
 * Syncs the API path "albums" into the database through DataProvider.
 */
package com.briterio.albums.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class AlbumDataProvider(context: Context) : DataProvider(context, "albums")
