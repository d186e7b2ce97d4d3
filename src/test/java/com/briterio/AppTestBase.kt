package com.briterio

import android.net.Uri
import android.os.Looper
import com.briterio.base.analytics.Analytics
import com.briterio.base.navigation.TemplateStorage
import com.squareup.picasso.Picasso
import okhttp3.mockwebserver.*
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/**
 * Robolectric creates BriterioApp from the manifest before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val app get() = RuntimeEnvironment.getApplication() as BriterioApp

    fun events(name: String) = synchronized(Analytics.analyticsEnvironment.queue) {
        Analytics.analyticsEnvironment.queue.filter { it["event"] == name }.map { it["parameters"] }
    }

    private val server = MockWebServer()

    /**
     * Answers the app's API on the port that its setting names.
     */
    fun serve(answer: (RecordedRequest) -> MockResponse) = server.apply {
        setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        })
        start(InetAddress.getByName("localhost"), Uri.parse(app.apiUrl).port)
    }

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Starts the app again, as a new process would.
     */
    fun restart() {
        clearStatics()
        app.onCreate()
    }

    // Picasso and TemplateStorage keep a static instance, which outlives the test's application.
    @After
    fun clearStatics() {
        val picasso = Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        (picasso.get(null) as Picasso?)?.let {
            picasso.set(null, null)
            it.shutdown()
        }
        TemplateStorage::class.java.getDeclaredField("_storage").apply { isAccessible = true }.set(null, null)
        server.shutdown()
    }
}
