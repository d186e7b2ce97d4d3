/*
 * Robolectric tests of the app's start-up: each checks what onCreate and the posted UI start leave
 * behind. They cover the analytics context, services, version upgrade effects, the choice of
 * edition database, battery tracking and configuration reading. restart runs onCreate again over
 * the same stored preferences and databases, so a test can simulate a new process between steps.
 */
package com.briterio

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService
import co.novemberfive.android.serviceprovider.firebase.crashlytics.FirebaseCrashlyticsService
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.ApiMetadataDataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.identityprovider.SpotifyIdentityProvider
import com.squareup.picasso.Picasso
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BriterioAppTest : AppTestBase() {

    /**
     * The preferences where CoreApp keeps versionCode and locale.
     */
    private val prefs get() = app.getSharedPreferences("app", MODE_PRIVATE)

    @Test
    fun startSetsUpServicesAndRunsTheFirstRunUpgrade() {
        // Checks the three context fields that analytics stamps on each event.
        with(Analytics.analyticsEnvironment) {
            assertEquals(listOf("2.0.0", "edition", app.generatedUUID), listOf(appVersion, selectedEditionRouteIdentifier, appUserId))
        }
        val crashLogging = ServiceProvider.get(CrashLoggingService::class.java) as FirebaseCrashlyticsService
        assertTrue(crashLogging.started)
        assertEquals("0000000", crashLogging.keys["git_sha1"])
        assertTrue(IdentityProviderManager.instance.identityProviders.single() is SpotifyIdentityProvider)
        assertEquals(BuildConfig.CONFIG, DataProviders.from(app).get(CardDataProvider::class.java).config)
        Picasso.get()

        // A fresh install counts as an upgrade from version code 0, recorded with an empty old
        // version name.
        assertEquals(listOf(mapOf("app_version" to "2.0.0", "old_app_version" to "")), events("app_version_updated"))
        // The first-run upgrade stores the current major version, 2.
        assertEquals(2, prefs.getInt("oldMajorVersion", 0))
    }

    @Test
    fun upgradeRunsOnlyOnANewVersionAndClearsTheListedDataOnANewMajorVersion() {
        val metadata = DataProviders.from(app).get(ApiMetadataDataProvider::class.java)
        // Seeds metadata and cached data for the later upgrade steps to keep or clear.
        metadata.setLastModified("artists", "then")
        DatabaseStorage.save(app, "artists", "[]")
        DatabaseStorage.save(app, "stages", "[]")

        // Same version code, so there is no upgrade: no event, and the metadata stays.
        restart()
        assertTrue(events("app_version_updated").isEmpty())
        assertEquals("then", metadata.getLastModified("artists"))

        // A lower stored version code triggers an upgrade, and the stored name becomes
        // old_app_version; commit writes before restart reads.
        prefs.edit().putInt("versionCode", 1).putString("appVersionName", "1.9.0").commit()
        restart()
        assertEquals(listOf(mapOf("app_version" to "2.0.0", "old_app_version" to "1.9.0")), events("app_version_updated"))
        // A version change clears API metadata, so the next fetch is unconditional, while cached
        // data survives within one major version.
        assertNull(metadata.getLastModified("artists"))
        assertEquals("[]", DatabaseStorage.load(app, "artists"))

        // A stored major version of 1 against 2.0.0 makes a major upgrade, which clears artists
        // but keeps stages.
        prefs.edit().putInt("versionCode", 1).putInt("oldMajorVersion", 1).commit()
        restart()
        // The old name is 2.0.0 because the previous upgrade stored the current name.
        assertEquals(listOf(mapOf("app_version" to "2.0.0", "old_app_version" to "2.0.0")), events("app_version_updated"))
        assertNull(DatabaseStorage.load(app, "artists"))
        assertEquals("[]", DatabaseStorage.load(app, "stages"))
    }

    @Test
    fun aSelectedEditionPicksItsDatabaseAndRouteIdentifier() {
        // Both the route identifier and the database name come from the selected edition's entry.
        app.getSharedPreferences("editions", MODE_PRIVATE).edit()
            .putString("editions", """[{"id": "1", "route_identifier": "aland-2026"}]""").putString("selected", "1").commit()
        restart()
        assertEquals("aland-2026", Analytics.analyticsEnvironment.selectedEditionRouteIdentifier)
        DatabaseStorage.save(app, "artists", "[]")
        // The name follows briterio_<id>_<locale>.db, here with id 1 and no chosen locale.
        assertTrue("briterio_1_default.db" in app.databaseList())
    }

    @Test
    fun uiStartTracksTheLaunchWithTheBatteryLevel() {
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        // Idling runs the posted onCreateWithUi, which tracks app_launch.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mapOf("app_version" to "2.0.0", "battery_level" to 90)), events("app_launch"))
    }

    @Test
    fun unknownBatteryLevelIsNotTracked() {
        shadowOf(Looper.getMainLooper()).idle()
        // Without a battery broadcast the level is -1, and app_launch is not tracked.
        assertEquals(-1, app.batteryLevel)
        assertTrue(events("app_launch").isEmpty())
    }

    @Test
    fun generatedUserIdIsKeptAcrossStarts() {
        // The id read before restart must equal the one analytics gets after it.
        val id = app.generatedUUID
        restart()
        assertEquals(id, Analytics.analyticsEnvironment.appUserId)
    }

    @Test
    fun configurationReadsResourcesAndModules() {
        assertEquals("Bearer beatswitch-token", app.beatswitchAccesToken)
        assertEquals("", app.crowdConnectedApiKey)
        assertFalse(app.hasHeatmap() || app.isBeatswitchApp)
        assertTrue(app.hasModule("com.briterio.lineup"))
        assertFalse(app.hasModule("com.briterio.georegions"))
        // Listing the id in the disabled set turns off a module that is present.
        app.getSharedPreferences("modules", MODE_PRIVATE).edit().putStringSet("disabled", setOf("com.briterio.lineup")).commit()
        assertFalse(app.hasModule("com.briterio.lineup"))
    }
}
