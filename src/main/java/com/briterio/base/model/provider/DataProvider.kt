package com.briterio.base.model.provider

import android.content.Context
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage

/**
 * Keeps the API's data at path in the database.
 */
open class DataProvider(protected val context: Context, private val path: String) {

    open fun sync() {
        Api.get(context, path)?.let { DatabaseStorage.save(context, path, it) }
    }

    fun deleteAll() = DatabaseStorage.delete(context, path)
}
