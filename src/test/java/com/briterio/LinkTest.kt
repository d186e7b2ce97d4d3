/*
 * Tests how app.open routes a Uri. Its {{name}} placeholders are filled from TemplateStorage
 * variables, and a web link then starts a view intent, a callback link stores a token and a module
 * link shows its fragment in MainActivity. getIntent is checked for which links give an intent,
 * and the last test checks that a variable outlives clearStatics and that a removed one is filled
 * with nothing.
 */
package com.briterio

import android.content.Intent
import android.net.Uri
import com.briterio.base.navigation.TemplateStorage
import com.briterio.base.tabs.MainActivity
import com.briterio.search.view.SearchActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LinkTest : AppTestBase() {

    /**
     * A getter rather than a stored value, so each use calls sharedInstance(app) anew, including
     * after clearStatics.
     */
    private val templates get() = TemplateStorage.sharedInstance(app)

    @Test
    fun openSubstitutesTemplatesAndOpensWebLinks() {
        templates.addTemplateVariable(TemplateStorage.USER_ID, "42")
        assertTrue(app.open(app, Uri.parse("https://example.org/{{user_id}}"), null))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/42", intent.dataString)
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK, so app.open must add
        // it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun spotifyCallbackStoresItsTokenAndNothingHandlesOtherLinks() {
        assertTrue(app.open(app, Uri.parse("briterio://spotify-callback?access_token=abc"), null))
        // Reading both placeholders back shows that the access_token value "abc" was stored as
        // user_token, with a provider value stored beside it.
        assertEquals("abc/spotify", templates.updateUri("{{user_token}}/{{user_login_provider}}").toString())
        // Without an access_token the same callback link is not handled, so open returns false.
        assertFalse(app.open(app, Uri.parse("briterio://spotify-callback"), null))
        assertFalse(app.open(app, Uri.parse("briterio://nothing"), null))
    }

    @Test
    fun moduleFragmentIsShownInMainActivity() {
        val uri = Uri.parse("briterio://lineup")
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertTrue(app.open(search, uri, null))
        val intent = shadowOf(search).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentByTag(uri.toString())!!.isAdded)
    }

    @Test
    fun intentForALinkComesFromTheBaseModule() {
        assertEquals(Intent.ACTION_VIEW, app.getIntent(app, Uri.parse("http://example.org"), null)!!.action)
        assertNull(app.getIntent(app, Uri.parse("briterio://lineup"), null))
    }

    @Test
    fun templateVariablesAreKeptAndRemovedToEmpty() {
        templates.addTemplateVariable(TemplateStorage.USER_ID, "42")
        clearStatics()
        // clearStatics runs between storing and reading, so the variable must survive it: 42 still
        // fills x/{{user_id}} to give x/42.
        assertEquals("x/42", templates.updateUri("x/{{user_id}}").toString())
        templates.removeTemplateVariable(TemplateStorage.USER_ID)
        // After removal the placeholder is replaced by nothing rather than left in place, which
        // gives x/.
        assertEquals("x/", templates.updateUri("x/{{user_id}}").toString())
    }
}
