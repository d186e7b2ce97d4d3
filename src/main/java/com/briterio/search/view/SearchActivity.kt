/*
 * Search screen that opens with a circular reveal centred on the point given by the cx and cy
 * extras.
 */
package com.briterio.search.view

import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import com.briterio.base.R
import com.briterio.base.view.CoreActivity
import kotlin.math.hypot

class SearchActivity : CoreActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        injectViews()
        setToolbarTitle("Search")

        // Reveal the content from the center of the search item.
        val content = findViewById<View>(android.R.id.content)
        // post waits for layout, so width and height are no longer zero.
        content.post {
            // The diagonal reaches every corner from any centre; 1080 by 1920 gives about 2203.
            val radius = hypot(content.width.toFloat(), content.height.toFloat())
            // Missing extras default to 0, the top-left corner.
            ViewAnimationUtils.createCircularReveal(content, intent.getIntExtra("cx", 0), intent.getIntExtra("cy", 0), 0f, radius).start()
        }
    }
}
