package com.briterio.identityprovider

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * Signs the user in with an outside service.
 */
interface IdentityProvider {
    fun onAppEnterForeground()
    fun onAppLeaveForeground()
    fun canHandleDeepLink(context: Context, uri: Uri, data: Bundle?): Boolean
}
