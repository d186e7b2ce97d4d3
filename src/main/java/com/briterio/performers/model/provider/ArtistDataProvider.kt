/*
 * Syncs the API path "artists" into the database through DataProvider.
 */
package com.briterio.performers.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class ArtistDataProvider(context: Context) : DataProvider(context, "artists")
