// Plain stand-in for the Firebase Crashlytics service (a crash-reporting service, not rebuilt): it
// only keeps whether it was started and the keys it is given.
package co.novemberfive.android.serviceprovider.firebase.crashlytics

import android.content.Context
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService

class FirebaseCrashlyticsService(context: Context) : CrashLoggingService {

    var started = false
        private set

    val keys = HashMap<String, String>()

    override fun start() {
        started = true
    }

    override fun set(key: String, value: String) {
        keys[key] = value
    }
}
