// Stands in for the November Five application library's SharedPreferences property (not served).
package co.novemberfive.android.application.prefs

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedPrefsProperty(private val default: String?, private val key: String, context: Context) :
    ReadWriteProperty<Any?, String?> {

    private val prefs = context.getSharedPreferences("SharedPrefsProperty", Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String? = prefs.getString(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) =
        prefs.edit().putString(key, value).apply()
}
