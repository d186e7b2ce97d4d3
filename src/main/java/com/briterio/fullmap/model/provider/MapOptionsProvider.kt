/*
 * Syncs the API path "mapoptions" into the database through DataProvider.
 */
package com.briterio.fullmap.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class MapOptionsProvider(context: Context) : DataProvider(context, "mapoptions")
