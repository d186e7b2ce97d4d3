package com.briterio.dataconnector

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * Keeps an outside service's data in step with the app.
 */
interface DataConnector {
    fun onAppLaunched()
    fun onAppEnterForeground()
    fun onAppLeaveForeground()
    fun requireSync()
    fun canHandleDeepLink(context: Context, uri: Uri, data: Bundle?): Boolean
}
