/*
 * Syncs the API path "stages" into the database through DataProvider.
 */
package com.briterio.performers.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class StageDataProvider(context: Context) : DataProvider(context, "stages")
