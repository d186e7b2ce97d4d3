/*
 * Stamps each entry with the three context fields at tracking time, so later changes to them leave
 * queued entries as they were. onAppLeaveForeground takes the queue out under its lock and posts
 * the copy on a new thread.
 */
package com.briterio.base.analytics

import android.content.Context
import android.util.Log
import com.briterio.base.CoreApp
import com.briterio.base.model.api.Api

/**
 * Queues each event with the app version, edition and user, and posts the queue when the app
 * leaves the foreground.
 */
class BriterioAnalyticsEnvironment(private val context: Context, private val debug: Boolean) {

    var appVersion: String? = null
    var selectedEditionRouteIdentifier: String? = null
    var appUserId: String? = null

    /**
     * Guarded by its own monitor; other readers, tests included, lock it too.
     */
    val queue = ArrayList<Map<String, Any?>>()

    fun track(event: String, parameters: Map<String, Any>) {
        val entry = mapOf(
            "event" to event,
            "parameters" to parameters,
            "app_version" to appVersion,
            "edition_route_identifier" to selectedEditionRouteIdentifier,
            "app_user_id" to appUserId
        )
        if (debug) Log.d("Analytics", entry.toString())
        synchronized(queue) { queue.add(entry) }
    }

    fun onAppLeaveForeground() {
        // Copying and clearing under one lock puts an event tracked concurrently into exactly one
        // batch.
        val events = synchronized(queue) { ArrayList(queue).also { queue.clear() } }
        // An empty queue is still posted, as an empty JSON array. Api.post swallows IOException,
        // so a failed batch is not retried.
        Thread { Api.post(context, CoreApp.from(context).functionApiUrl + "analytics", events) }.start()
    }
}
