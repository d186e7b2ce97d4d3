// Plain stand-in for the Amazon SNS push manager (a cloud service, not rebuilt): it only records
// the registration it is given.
package co.novemberfive.android.serviceprovider.sns

import android.content.Context

class AmazonSnsManager(context: Context) {

    var registration: List<String>? = null
        private set

    fun register(application: String, identityPoolId: String, senderId: String, userId: String) {
        registration = listOf(application, identityPoolId, senderId, userId)
    }
}
