/*
 * Base activity that routes every inflated context through Restring by swapping in a
 * ViewPump-wrapped AppCompat delegate. On creation it sets the layout direction from the app's
 * chosen locale and records analytics when the activity was opened from a notification. Subclasses
 * call injectViews after setting their layout so the toolbar and title view are bound;
 * setToolbarTitle does nothing before then. The options menu handles up-navigation and opens
 * search. goHome clears the task and starts the home activity, whose intent is cached in the
 * companion and shared by all instances.
 */
package com.briterio.base.view

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ViewPumpAppCompatDelegate
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.analytics.Analytics
import com.briterio.search.view.SearchActivity
import dev.b3nedikt.restring.Restring
import java.util.Locale

open class CoreActivity : AppCompatActivity() {

    /**
     * Lazy, so the wrapper is built on the first getDelegate call and reused; it wraps super's
     * delegate and passes each base context through Restring.
     */
    private val appCompatDelegate: AppCompatDelegate by lazy {
        ViewPumpAppCompatDelegate(
            super.getDelegate(),
            this,
            { baseContext -> Restring.wrapContext(baseContext) }
        )
    }

    var toolbar: Toolbar? = null
        protected set

    protected var mToolbarTitle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set initial layout direction
        with(resources.configuration) {
            // currentLocale is a language string turned into a Locale; when it is null the device
            // default is used.
            val currentLocale: Locale? = CoreApp.from(this@CoreActivity).currentLocale?.let { Locale(it) }
            setLayoutDirection(currentLocale ?: Locale.getDefault())
            createConfigurationContext(this)
        }

        // The bundle is null only on first creation, so a recreated activity (such as after
        // rotation) does not track the same notification twice.
        if (savedInstanceState == null) {
            trackIntentAnalytics(intent)
        }
    }

    override fun getDelegate(): AppCompatDelegate = appCompatDelegate

    protected var mAutomaticallyAddToolbarPadding = true

    // Inject Views
    protected fun injectViews() {
        // Init toolbar
        val toolbar: Toolbar? = ButterKnife.findById(this, R.id.toolbar)
        // The built-in title is hidden so that the custom txt_toolbar_title view shows the title
        // instead.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // Assigned even when null, so toolbar stays null for layouts without one.
        this.toolbar = toolbar

        mToolbarTitle = ButterKnife.findById(this, R.id.txt_toolbar_title)
    }

    fun setToolbarTitle(title: String?) {
        mToolbarTitle?.setText(title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        when {
            // Up (home) closes this activity, running any shared-element return transition.
            android.R.id.home == itemId -> supportFinishAfterTransition()
            R.id.action_search == itemId -> {
                // Search icon
                val intent = Intent(this, SearchActivity::class.java)
                val bundle = Bundle()
                // Search
                val view = findViewById<View>(itemId)
                val coord = IntArray(2)
                view.getLocationInWindow(coord)
                // Center X and Y of the view
                bundle.putInt("cx", coord[0] + view.width / 2)
                bundle.putInt("cy", coord[1] + view.height / 2)

                intent.putExtras(bundle)
                startActivity(intent)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Both handled cases consume the event; other items go to the superclass.
        return true
    }

    fun goHome() {
        // Copied so the flags below are not added to the cached intent.
        val homeIntent = Intent(getHomeIntent())
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // CLEAR_TASK with NEW_TASK empties the task so home becomes its root, and finish then ends
        // this activity.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(homeIntent)
        finish()
    }

    protected fun getHomeIntent(): Intent {
        if (homeIntent == null)
            // Built once and held in the companion, so later calls from any activity reuse it.
            homeIntent = Intent(this, CoreApp.from(this).homeActivityClass)
        return homeIntent!!
    }

    protected fun isHomeActivity(sourceActivity: Activity): Boolean {
        // The !! throws if CoreApp has no home activity class.
        val homeActivityClass = CoreApp.from(this).homeActivityClass!!.name
        return TextUtils.equals(sourceActivity.javaClass.name, homeActivityClass)
    }

    companion object {
        // Shared across all activities
        private var homeIntent: Intent? = null

        /**
         * Checked in order push, reminder, then region, and at most one is tracked; missing string
         * extras are sent as empty strings.
         */
        fun trackIntentAnalytics(intent: Intent) {
            if (intent.getBooleanExtra("Notification.From.PushNotification", false)) {
                Analytics.getAnalytics().trackPushNotificationOpened(
                    intent.getStringExtra("Notification.Extra.ID") ?: "",
                    intent.getStringExtra("Notification.Extra.Title") ?: "",
                    intent.getStringExtra("Notification.Extra.Body") ?: "",
                    intent.getStringExtra("Notification.Extra.Source") ?: ""
                )
            } else if (intent.getBooleanExtra("Notification.From.Reminder", false)) {
                // Reminder notification
                Analytics.getAnalytics().trackReminderNotificationOpened(
                    intent.getStringExtra("Notification.Extra.ID") ?: "",
                    intent.getStringExtra("Notification.Extra.Title") ?: ""
                )
            } else if (intent.getBooleanExtra("Notification.From.Region", false)) {
                // Region notification
                if (intent.getBooleanExtra("Notification.Extra.IsEnterRegion", false)) {
                    // A missing IsEnterRegion extra defaults to false, so it is tracked as an
                    // exit.
                    Analytics.getAnalytics().trackRegionOnEnterNotificationOpened(
                        intent.getStringExtra("Notification.Extra.ID") ?: "",
                        intent.getStringExtra("Notification.Extra.Name") ?: ""
                    )
                } else {
                    Analytics.getAnalytics().trackRegionOnExitNotificationOpened(
                        intent.getStringExtra("Notification.Extra.ID") ?: "",
                        intent.getStringExtra("Notification.Extra.Name") ?: ""
                    )
                }
            }
        }
    }
}
