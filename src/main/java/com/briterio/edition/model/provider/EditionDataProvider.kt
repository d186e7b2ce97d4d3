package com.briterio.edition.model.provider

import android.content.Context
import com.briterio.base.model.api.Api
import com.briterio.edition.model.database.entity.Edition

/**
 * The editions, kept apart from DatabaseStorage, which depends on the selected edition.
 */
class EditionDataProvider(private val context: Context) {

    private val prefs = context.getSharedPreferences("editions", Context.MODE_PRIVATE)

    fun sync() {
        Api.get(context, "editions")?.let { prefs.edit().putString("editions", it).apply() }
    }

    /**
     * The edition selection feature stores the selected id under "selected".
     */
    fun hasSelectedEdition() = prefs.contains("selected")

    val edition: Edition?
        get() {
            val editions = prefs.getString("editions", null) ?: return null
            val id = prefs.getString("selected", null)
            return Api.gson.fromJson(editions, Array<Edition>::class.java).firstOrNull { it.id == id }
        }
}
