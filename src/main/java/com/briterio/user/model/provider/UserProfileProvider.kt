/*
 * Posts the generated user id and the current favourite ids to the function API's userprofile
 * path, on a new thread.
 */
package com.briterio.user.model.provider

import android.content.Context
import com.briterio.base.CoreApp
import com.briterio.base.model.api.Api
import com.briterio.base.model.provider.DataProviders
import com.briterio.performers.model.provider.FavoritesDataProvider

class UserProfileProvider(private val context: Context) {

    /**
     * Posts the user id and favourites.
     */
    fun syncUserProfile() {
        val app = CoreApp.from(context)
        val profile = mapOf(
            "user_id" to app.generatedUUID,
            "favorites" to DataProviders.from(context).get(FavoritesDataProvider::class.java).favorites
        )
        // Api.post swallows any IOException, so a failed post is not retried.
        Thread { Api.post(context, app.functionApiUrl + "userprofile", profile) }.start()
    }
}
