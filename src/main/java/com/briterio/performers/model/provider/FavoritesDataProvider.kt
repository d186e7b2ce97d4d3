/*
 * Syncs "favorites" and reads the stored ids into favorites.
 */
package com.briterio.performers.model.provider

import android.content.Context
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProvider

class FavoritesDataProvider(context: Context) : DataProvider(context, "favorites") {

    /**
     * Empty until loadFavorites runs, and sync alone does not refresh it.
     */
    var favorites: List<String> = emptyList()
        private set

    /**
     * Reads the ids of the favourites saved under "favorites".
     */
    fun loadFavorites() {
        // No saved JSON gives an empty list; malformed JSON makes Gson throw.
        favorites = DatabaseStorage.load(context, "favorites")?.let { Api.gson.fromJson(it, Array<String>::class.java).toList() }
            ?: emptyList()
    }
}
