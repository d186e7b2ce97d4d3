/*
 * Entry point for event tracking. Each public method names one event and its parameters and passes
 * them through track to analyticsEnvironment. That property must be assigned before the first
 * call.
 */
package com.briterio.base.analytics

/**
 * Hands each tracked event, by name and with its parameters, to the analytics environment.
 */
object Analytics {

    /**
     * Because it is lateinit, tracking before assignment throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var analyticsEnvironment: BriterioAnalyticsEnvironment

    /**
     * Returns this same object.
     */
    @JvmStatic
    fun getAnalytics() = this

    /**
     * batteryLevel is passed on as given, with no check here.
     */
    fun trackAppLaunch(appVersion: String, batteryLevel: Int) =
        track("app_launch", "app_version" to appVersion, "battery_level" to batteryLevel)

    fun trackAppForeground(appVersion: String, batteryLevel: Int) =
        track("app_foreground", "app_version" to appVersion, "battery_level" to batteryLevel)

    fun trackAppBackground(appVersion: String, batteryLevel: Int) =
        track("app_background", "app_version" to appVersion, "battery_level" to batteryLevel)

    fun trackAppVersionUpdated(appVersion: String, oldAppVersion: String) =
        track("app_version_updated", "app_version" to appVersion, "old_app_version" to oldAppVersion)

    fun trackPushNotificationOpened(id: String, title: String, body: String, source: String) =
        track("push_notification_opened", "id" to id, "title" to title, "body" to body, "source" to source)

    fun trackReminderNotificationOpened(id: String, title: String) =
        track("reminder_notification_opened", "id" to id, "title" to title)

    fun trackRegionOnEnterNotificationOpened(id: String, name: String) =
        track("region_enter_notification_opened", "id" to id, "name" to name)

    fun trackRegionOnExitNotificationOpened(id: String, name: String) =
        track("region_exit_notification_opened", "id" to id, "name" to name)

    /**
     * mapOf keeps the parameters in order, and a repeated key keeps its last value. The values are
     * non-null Any, so null cannot be tracked.
     */
    private fun track(event: String, vararg parameters: Pair<String, Any>) =
        analyticsEnvironment.track(event, mapOf(*parameters))
}
