/*
 * Per-application registry: from returns the shared DataProviders, and get builds each provider
 * class once by reflection with the application context.
 */
package com.briterio.base.model.provider

import android.content.Context

/**
 * Holds one instance of each provider class for the application.
 */
class DataProviders private constructor(private val context: Context) {

    private val providers = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T : Any> get(type: Class<T>): T =
        type.cast(providers.getOrPut(type) { type.getConstructor(Context::class.java).newInstance(context) })

    companion object {
        private var instance: DataProviders? = null

        @JvmStatic
        @Synchronized
        fun from(context: Context): DataProviders {
            val app = context.applicationContext
            // Compared by identity, so a new application object replaces the registry and drops
            // its providers.
            if (instance?.context !== app) instance = DataProviders(app)
            return instance!!
        }
    }
}
