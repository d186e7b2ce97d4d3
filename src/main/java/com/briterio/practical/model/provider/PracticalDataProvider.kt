/*
 * Syncs the API path "practical" into the database through DataProvider.
 */
package com.briterio.practical.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class PracticalDataProvider(context: Context) : DataProvider(context, "practical")
