/*
 * Handles only the spotify-callback link: it stores the access token and the provider name as
 * template variables and reports the link as handled.
 */
package com.briterio.identityprovider

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.navigation.TemplateStorage

/**
 * Takes the token of the Spotify login callback link; the sign-in itself is Spotify's.
 */
class SpotifyIdentityProvider(context: Context) : IdentityProvider {

    /**
     * The foreground hooks do nothing for this provider.
     */
    override fun onAppEnterForeground() {}

    override fun onAppLeaveForeground() {}

    override fun canHandleDeepLink(context: Context, uri: Uri, data: Bundle?): Boolean {
        // Any other host returns false and leaves storage untouched.
        if (uri.host != "spotify-callback") return false
        // A callback without access_token also returns false, storing nothing.
        val token = uri.getQueryParameter("access_token") ?: return false
        with(TemplateStorage.sharedInstance(context)) {
            addTemplateVariable(TemplateStorage.USER_TOKEN, token)
            addTemplateVariable(TemplateStorage.USER_LOGIN_PROVIDER, "spotify")
        }
        return true
    }
}
