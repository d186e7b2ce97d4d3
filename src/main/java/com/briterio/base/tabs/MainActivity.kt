/*
 * Home activity that passes the data URI and extras of the launch intent and of each later intent
 * to CoreApp.open. open swaps in a fragment tagged with its link and replaces whatever the
 * container held.
 */
package com.briterio.base.tabs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.view.CoreActivity
import com.briterio.base.view.CoreFragment

/**
 * The home screen: shows the fragments that modules open for links.
 */
class MainActivity : CoreActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        injectViews()
        setToolbarTitle(getString(R.string.app_name))
        // The launch intent is handled as well, not only those arriving through onNewIntent.
        openLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openLink(intent)
    }

    private fun openLink(intent: Intent) {
        // An intent without data, such as a plain launcher start, opens nothing, and open's
        // Boolean result is ignored.
        intent.data?.let { CoreApp.from(this).open(this, it, intent.extras) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    fun open(fragment: CoreFragment, uri: Uri) {
        // commit runs asynchronously and throws IllegalStateException once the activity has saved
        // its state.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, uri.toString()).commit()
    }
}
