/*
 * Starts MainActivity under Robolectric and prints what resulted instead of asserting anything.
 * The app's log messages go to standard output through a LoggingService added to the registered
 * ListLoggingService; the cast fails if none is registered. After setup it idles the main looper
 * in rounds, then prints the toolbar title and the stored artists and stages data.
 */
package com.briterio

import android.os.Looper
import android.widget.TextView
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.logging.ListLoggingService
import co.novemberfive.android.serviceprovider.core.logging.LoggingService
import com.briterio.base.R
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.tabs.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its host does and shows what it did; run with the API stand-in running (see
 * README.md).
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        (ServiceProvider.get(LoggingService::class.java) as ListLoggingService).add(object : LoggingService {
            override fun log(message: String) = println("app: $message")
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 30 rounds with 100 ms of sleep give about three seconds, and each round idles the main
        // looper so that work posted back to it runs.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        println("Title: " + activity.findViewById<TextView>(R.id.txt_toolbar_title).text)
        for (path in listOf("artists", "stages")) {
            // load can give null for a path that was never stored, and that prints as null.
            println("Stored $path: " + DatabaseStorage.load(RuntimeEnvironment.getApplication(), path)?.trim())
        }
    }
}
