// Stands in for the November Five service provider library (not served): a type-to-instance registry.
package co.novemberfive.android.serviceprovider.core

import java.util.concurrent.ConcurrentHashMap

object ServiceProvider {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    @JvmStatic
    fun <T> get(type: Class<T>): T = type.cast(services[type])
}
