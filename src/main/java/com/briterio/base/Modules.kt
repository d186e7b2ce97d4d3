package com.briterio.base

import android.content.Context

object Modules {

    lateinit var context: Context

    /**
     * The remote configuration disables modules by id in the string set "disabled" of the
     * SharedPreferences "modules".
     */
    @JvmStatic
    fun moduleIsDisabled(moduleId: String): Boolean =
        context.getSharedPreferences("modules", Context.MODE_PRIVATE).getStringSet("disabled", null)?.contains(moduleId) == true
}
