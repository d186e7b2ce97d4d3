// Stands in for the November Five service provider library's logging services (not served).
package co.novemberfive.android.serviceprovider.core.logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

interface LoggingService {
    fun log(message: String)
}

/**
 * Writes to android.util.Log, only in debug.
 */
class DefaultLoggingService(private val debug: Boolean) : LoggingService {
    override fun log(message: String) {
        if (debug) Log.d("LoggingService", message)
    }
}

/**
 * Forwards every message to each added service.
 */
class ListLoggingService : LoggingService {

    private val services = CopyOnWriteArrayList<LoggingService>()

    fun add(service: LoggingService) {
        services.add(service)
    }

    override fun log(message: String) = services.forEach { it.log(message) }
}
