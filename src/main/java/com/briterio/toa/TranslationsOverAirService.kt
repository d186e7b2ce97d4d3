package com.briterio.toa

import com.briterio.app.AppExtensions
import com.briterio.base.CoreApp
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProvider
import com.google.gson.reflect.TypeToken
import dev.b3nedikt.restring.Restring
import java.util.Locale

/**
 * Gets the string resources' translations for the current language and hands them to Restring.
 */
object TranslationsOverAirService {

    fun refresh() {
        val app = AppExtensions.app
        val language = CoreApp.from(app).currentLocale ?: Locale.getDefault().language
        Thread {
            // Kept in the database, so a 304 still finds the last translations.
            val path = "translations/$language"
            DataProvider(app, path).sync()
            DatabaseStorage.load(app, path)?.let {
                Restring.putStrings(Locale(language), Api.gson.fromJson(it, object : TypeToken<Map<String, String>>() {}.type))
            }
        }.start()
    }
}
