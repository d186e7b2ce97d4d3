/*
 * Robolectric tests of the toolbar and navigation behaviour shared by MainActivity and
 * SearchActivity: each test builds an activity and checks what it shows, starts or records. The
 * search menu item must start an intent with cx and cy extras from which SearchActivity can be set
 * up. The up item finishes the activity, while goHome starts MainActivity with the task cleared. A
 * notification open on the launch intent is tracked once, and a stored locale sets the layout
 * direction.
 */
package com.briterio

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.briterio.base.R
import com.briterio.base.tabs.MainActivity
import com.briterio.base.view.CoreActivity
import com.briterio.search.view.SearchActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class CoreActivityTest : AppTestBase() {

    /**
     * Reads the toolbar title by view id, so each activity checked must inflate a layout that
     * holds txt_toolbar_title, or the text access throws.
     */
    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.txt_toolbar_title).text.toString()

    @Test
    fun searchItemOpensSearchFromItsCenter() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Briterio", title(main))
        assertSame(main.toolbar, main.findViewById(R.id.toolbar))

        shadowOf(main).clickMenuItem(R.id.action_search)
        val intent = shadowOf(main).nextStartedActivity
        assertTrue(intent.hasExtra("cx") && intent.hasExtra("cy"))
        // The started intent is handed to a new SearchActivity, which proves it carries enough to
        // set that activity up.
        assertEquals("Search", title(Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()))
    }

    @Test
    fun upFinishesAndGoHomeClearsTheTask() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // isHomeActivity is reached by reflection with access forced; it must give false for a
        // SearchActivity and true for a MainActivity, which is only built and never set up.
        val isHomeActivity = CoreActivity::class.java.getDeclaredMethod("isHomeActivity", Activity::class.java).apply { isAccessible = true }
        assertFalse(isHomeActivity.invoke(search, search) as Boolean)
        assertTrue(isHomeActivity.invoke(search, Robolectric.buildActivity(MainActivity::class.java).get()) as Boolean)
        search.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(search.isFinishing)

        val other = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // goHome is checked on a second activity rather than on the one already finishing.
        other.goHome()
        val intent = shadowOf(other).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK is one bit among the flags, so it is tested with a mask rather
        // than by equality.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun notificationOpensAreTrackedOnce() {
        val opens = mapOf(
            "push_notification_opened" to Intent().putExtra("Notification.From.PushNotification", true),
            "reminder_notification_opened" to Intent().putExtra("Notification.From.Reminder", true),
            "region_enter_notification_opened" to Intent().putExtra("Notification.From.Region", true).putExtra("Notification.Extra.IsEnterRegion", true),
            "region_exit_notification_opened" to Intent().putExtra("Notification.From.Region", true)
        )
        for ((event, intent) in opens) {
            // Each case's intent gets the same id "7", which the assertion below expects.
            intent.putExtra("Notification.Extra.ID", "7")
            Robolectric.buildActivity(SearchActivity::class.java, intent).create()
            // The second build passes a saved-state Bundle, as after recreation; the list of ids
            // must be exactly ["7"], so this second create must not count the open again.
            Robolectric.buildActivity(SearchActivity::class.java, intent).create(Bundle())
            assertEquals(event, listOf("7"), events(event).map { (it as Map<*, *>)["id"] })
        }
    }

    @Test
    fun layoutDirectionFollowsTheChosenLocale() {
        // commit() writes synchronously, so "ar" is stored before the activity is built on the
        // next line; that right-to-left locale must give RTL.
        app.getSharedPreferences("app", MODE_PRIVATE).edit().putString("locale", "ar").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.resources.configuration.layoutDirection)
    }
}
