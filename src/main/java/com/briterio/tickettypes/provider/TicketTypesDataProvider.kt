/*
 * Syncs the API path "tickettypes" into the database through DataProvider.
 */
package com.briterio.tickettypes.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider

class TicketTypesDataProvider(context: Context) : DataProvider(context, "tickettypes")
