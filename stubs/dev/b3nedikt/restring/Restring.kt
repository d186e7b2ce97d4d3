// Stands in for the Restring library (not served): a wrapped context answers string resources with
// the strings put for its locale's language, and falls back to the real ones.
package dev.b3nedikt.restring

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object Restring {

    private val strings = ConcurrentHashMap<String, Map<String, String>>()

    @JvmStatic
    fun putStrings(locale: Locale, strings: Map<String, String>) {
        this.strings[locale.language] = strings
    }

    @JvmStatic
    fun wrapContext(base: Context): Context = object : ContextWrapper(base) {
        private val resources by lazy {
            @Suppress("DEPRECATION")
            object : Resources(base.resources.assets, base.resources.displayMetrics, base.resources.configuration) {
                // getString(id) reads getText(id).
                override fun getText(id: Int): CharSequence =
                    strings[configuration.locales[0].language]?.get(getResourceEntryName(id)) ?: super.getText(id)
            }
        }

        override fun getResources(): Resources = resources
    }
}
