/*
 * Base Application: on start it points Modules at itself and runs onUpgrade once whenever the
 * stored version code differs from the installed one. It creates the SNS manager only when snsApp
 * is set, and counts started activities to report when the app enters and leaves the foreground.
 * It posts onCreateWithUi to the main looper, so that hook runs after onCreate returns. Modules
 * are found by reflection as `<moduleId>.Module` and cached one per id. Subclasses supply every
 * setting through the abstract members.
 */
package com.briterio.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import co.novemberfive.android.serviceprovider.sns.AmazonSnsManager
import com.briterio.base.view.CoreActivity
import okhttp3.OkHttpClient

abstract class CoreApp : Application() {

    companion object {
        /**
         * The cast fails with ClassCastException when the application is not a CoreApp.
         */
        @JvmStatic
        fun from(context: Context) = context.applicationContext as CoreApp
    }

    /**
     * Stays null when snsApp is empty, and registerPns then does nothing.
     */
    var amazonSnsManager: AmazonSnsManager? = null
        private set

    // One instance of each module, or null when the module has no Module class.
    private val moduleFeatures = HashMap<String, Any?>()

    /**
     * Activities started and not yet stopped; only the changes from 0 to 1 and from 1 to 0 fire
     * the foreground hooks.
     */
    private var startedActivities = 0

    /**
     * The language chosen in the app, or null to use the device's.
     */
    val currentLocale: String?
        get() = getSharedPreferences("app", MODE_PRIVATE).getString("locale", null)

    override fun onCreate() {
        super.onCreate()
        // Set first, because the property is lateinit: moduleIsDisabled throws if anything,
        // onUpgrade included, reads it earlier.
        Modules.context = this

        val prefs = getSharedPreferences("app", MODE_PRIVATE)
        @Suppress("DEPRECATION")
        val currentVersion = packageManager.getPackageInfo(packageName, 0).versionCode
        // Gives 0 when nothing is stored, so a first install runs onUpgrade(0, currentVersion).
        val oldVersion = prefs.getInt("versionCode", 0)
        // Any difference triggers it, a lower installed version included.
        if (oldVersion != currentVersion) {
            onUpgrade(oldVersion, currentVersion)
            // Stored only after onUpgrade returns, so an upgrade that throws stores nothing and
            // runs again on the next start.
            prefs.edit().putInt("versionCode", currentVersion).apply()
        }

        if (snsApp.isNotEmpty()) amazonSnsManager = AmazonSnsManager(this)

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Post-increment compares the count from before this start: going from 0 to 1
                // fires, going from 1 to 2 does not.
                if (startedActivities++ == 0) onAppEnterForeground()
            }

            override fun onActivityStopped(activity: Activity) {
                // Pre-decrement fires only when the last started activity stops, going from 1 to
                // 0.
                if (--startedActivities == 0) onAppLeaveForeground()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        // The posted block runs only after the current main-thread work, including a subclass's
        // own onCreate, has finished.
        Handler(Looper.getMainLooper()).post { onCreateWithUi() }
    }

    protected open fun onUpgrade(oldVersion: Int, currentVersion: Int) {}

    protected open fun onCreateWithUi() {}

    protected open fun onAppEnterForeground() {}

    protected open fun onAppLeaveForeground() {}

    fun registerPns() {
        // Does nothing while amazonSnsManager is null.
        amazonSnsManager?.register(snsApp, snsIdentityPoolID, snsSenderId, generatedUUID)
    }

    /**
     * Api builds its single OkHttpClient through this, so any interceptors added here reach every
     * request.
     */
    open fun addInterceptors(client: OkHttpClient.Builder): OkHttpClient.Builder = client

    /**
     * Returns null when `com.briterio.base.Module` is missing or is not an INavigationManager.
     */
    open fun getIntent(context: Context, uri: Uri, data: Bundle?): Intent? =
        getModuleFeature("com.briterio.base", INavigationManager::class.java)?.getIntent(context, uri, data)

    /**
     * The module's one instance of `<moduleId>.Module`, when it is a [type].
     */
    fun <T> getModuleFeature(moduleId: String, type: Class<T>): T? {
        // The lock stops two threads from creating two instances for one id.
        val feature = synchronized(moduleFeatures) {
            // Checking `in`, not for null, caches a missing module as null, so its class lookup is
            // not repeated. Only ClassNotFoundException is caught: other constructor failures
            // propagate and cache nothing.
            if (moduleId !in moduleFeatures) moduleFeatures[moduleId] = try {
                Class.forName("$moduleId.Module").getDeclaredConstructor().newInstance()
            } catch (e: ClassNotFoundException) {
                null
            }
            moduleFeatures[moduleId]
        }
        // A module of another type gives null instead of throwing.
        return if (type.isInstance(feature)) type.cast(feature) else null
    }

    abstract val batteryLevel: Int
    abstract val homeActivityClass: Class<out CoreActivity>?
    abstract val isDebuggable: Boolean
    abstract val snsApp: String
    abstract val snsIdentityPoolID: String
    abstract val snsSenderId: String
    abstract val isBeatswitchApp: Boolean
    abstract val generatedUUID: String
    abstract val dataConnectors: Array<String>
    abstract val identityProviders: Array<String>
    abstract val apiUrl: String
    abstract val functionApiUrl: String
    abstract val beatswitchEventId: String
    abstract val beatswitchAccesToken: String
    abstract val crowdConnectedApiKey: String
    abstract val crowdConnectedApiToken: String
    abstract val crowdConnectedApiSecret: String
    abstract val facebookAppId: String

    abstract fun hasHeatmap(): Boolean

    abstract fun refresh(onlyAppStart: Boolean)

    abstract fun hasModule(moduleId: String): Boolean

    abstract fun open(context: Context, uri: Uri, data: Bundle?): Boolean
}
