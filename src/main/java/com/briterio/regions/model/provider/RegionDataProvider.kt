/*
 * Syncs the API path "regions" into the database through DataProvider.
 */
package com.briterio.regions.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class RegionDataProvider(context: Context) : DataProvider(context, "regions")
