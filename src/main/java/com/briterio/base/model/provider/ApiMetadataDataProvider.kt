/*
 * Keys are the API paths themselves, so deleteAll makes the next Api.get of every path
 * unconditional.
 */
package com.briterio.base.model.provider

import android.content.Context

/**
 * The Last-Modified of each API path.
 */
class ApiMetadataDataProvider(context: Context) {

    private val prefs = context.getSharedPreferences("api_metadata", Context.MODE_PRIVATE)

    fun getLastModified(path: String): String? = prefs.getString(path, null)

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    fun setLastModified(path: String, lastModified: String) = prefs.edit().putString(path, lastModified).apply()

    fun deleteAll() = prefs.edit().clear().apply()
}
