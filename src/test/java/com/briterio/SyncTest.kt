/*
 * Tests the content sync against a MockWebServer that api answers. The tests check the order and
 * the set of requests on start, the POSTs sent when the app goes to the background, that stored
 * data survives 304 and failing replies, and how card syncs are limited.
 */
package com.briterio

import com.briterio.base.R
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.FavoritesDataProvider
import dev.b3nedikt.restring.Restring
import okhttp3.mockwebserver.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Locale
import java.util.concurrent.TimeUnit

class SyncTest : AppTestBase() {

    /**
     * The server sends this date as Last-Modified and then looks for it in If-Modified-Since, so a
     * second fetch of the same path gets 304.
     */
    private val lastModified = "Wed, 16 Dec 2026 12:00:00 GMT"

    /**
     * The order of the cases matters: a POST is answered before the header check, and the header
     * check comes before the path. For example, GET /artists first gives ["/artists"] with the
     * date and then 304 once the client sends the date back.
     */
    private fun api(request: RecordedRequest) = when {
        request.method == "POST" -> MockResponse()
        request.getHeader("If-Modified-Since") == lastModified -> MockResponse().setResponseCode(304)
        request.path == "/translations/en" -> MockResponse().setBody("""{"app_name": "Translated"}""")
        else -> MockResponse().setBody("""["${request.path}"]""").setHeader("Last-Modified", lastModified)
    }

    /**
     * Takes exactly count requests in order of arrival; a request missing after 10 seconds gives
     * null, which !! turns into an exception.
     */
    private fun MockWebServer.requests(count: Int) = (1..count).map { takeRequest(10, TimeUnit.SECONDS)!! }

    @After
    fun forgetTranslations() = Restring.putStrings(Locale.ENGLISH, emptyMap())

    @Test
    fun foregroundSyncsTheEditionFirstThenEveryProvider() {
        val server = serve(::api)
        DatabaseStorage.save(app, "favorites", """["7"]""")
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // 13 requests are editions, the eleven providers and translations/en; the translations
        // path is removed so the rest can be compared.
        val paths = server.requests(13).map { it.path.removePrefix("/") } - "translations/en"
        assertEquals("editions", paths.first())
        val providers = listOf("artists", "cards", "stages", "practical", "sponsors", "pois", "mapoptions", "playlists", "tickettypes", "albums", "regions")
        // The providers are compared after sorting because only editions has a fixed place, first.
        assertEquals(providers.sorted(), paths.drop(1).sorted())
        // A request arriving does not mean its reply was stored yet, so the test waits until every
        // provider has stored data.
        waitFor { providers.all { DatabaseStorage.load(app, it) != null } }
        assertEquals("""["/artists"]""", DatabaseStorage.load(app, "artists"))

        waitFor { Restring.wrapContext(app).getString(R.string.app_name) == "Translated" }
        assertEquals(listOf("7"), DataProviders.from(app).get(FavoritesDataProvider::class.java).favorites)
        assertEquals(listOf("sns-application", "sns-identity-pool", "YOUR_SNS_SENDER_ID", app.generatedUUID), app.amazonSnsManager!!.registration)
        assertEquals(listOf(mapOf("app_version" to "2.0.0", "battery_level" to -1)), events("app_foreground"))
    }

    @Test
    fun backgroundPostsTheAnalyticsQueueAndTheUserProfile() {
        val server = serve(::api)
        DatabaseStorage.save(app, "favorites", """["7"]""")
        // pause().stop() puts the app in the background, which must lead to the POSTs read below.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()

        // 15 covers the 13 start-up requests plus the two POSTs checked here; the map links each
        // POST path to its body text.
        val posts = server.requests(15).filter { it.method == "POST" }.associate { it.path to it.body.readUtf8() }
        assertTrue(""""event":"app_background"""" in posts["/functions/analytics"]!!)
        assertEquals("""{"user_id":"${app.generatedUUID}","favorites":["7"]}""", posts["/functions/userprofile"])
        // The app_background event must be in the posted analytics body, while
        // events("app_background") comes back empty.
        assertTrue(events("app_background").isEmpty())
    }

    @Test
    fun syncKeepsTheDataWhenNotModifiedOrFailing() {
        var fail = false
        val server = serve { if (fail) MockResponse().setResponseCode(500) else api(it) }
        val artists = DataProviders.from(app).get(ArtistDataProvider::class.java)
        artists.sync()
        artists.sync()
        // The second sync's request carries the date from the first reply, which the server
        // answers with 304.
        assertEquals(lastModified, server.requests(2)[1].getHeader("If-Modified-Since"))
        fail = true
        artists.sync()
        // With the server shut down the next sync cannot connect; like the 500 before it, this
        // must leave the artists stored from the first reply.
        server.shutdown()
        artists.sync()
        assertEquals("""["/artists"]""", DatabaseStorage.load(app, "artists"))
    }

    @Test
    fun cardsSyncOnlyOnceAfterTheStartWhenAsked() {
        val server = serve(::api)
        val cards = DataProviders.from(app).get(CardDataProvider::class.java)
        // With true, a second call makes no request once the first has synced; false below
        // requests again, which gives the counts 1 and then 2.
        cards.sync(true)
        cards.sync(true)
        assertEquals(1, server.requestCount)
        cards.sync(false)
        assertEquals(2, server.requestCount)
    }

    @Test
    fun releaseClientHasNoNetworkMonitor() {
        val client = Api.getOkHttpClient(app)
        // Each call returns the same client, and in this build it has no interceptors, so no
        // network monitor was added.
        assertSame(client, Api.getOkHttpClient(app))
        assertTrue(client.interceptors().isEmpty())
    }
}
