/*
 * Syncs the API path "sponsors" into the database through DataProvider.
 */
package com.briterio.sponsors.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class SponsorsDataProvider(context: Context) : DataProvider(context, "sponsors")
