// Stands in for the November Five service provider library's crash logging interface (not served).
package co.novemberfive.android.serviceprovider.core.crashlogging

interface CrashLoggingService {
    fun start()
    fun set(key: String, value: String)
}
