/*
 * Syncs the API path "pois" into the database through DataProvider.
 */
package com.briterio.pois.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class PoiDataProvider(context: Context) : DataProvider(context, "pois")
