package com.briterio.base.navigation

import android.content.Context
import android.net.Uri
import co.novemberfive.android.application.prefs.SharedPrefsProperty
import com.briterio.base.model.api.Api
import com.google.gson.reflect.TypeToken

/**
 * Stores template variables for the links system.
 * Template variables can be set as follows:
 * yourlink.example/{{variable_key}}
 *
 * The templating will substitute this variable with the value specified for the key
 */
class TemplateStorage private constructor(context: Context) {

    companion object {

        private var _storage: TemplateStorage? = null

        fun sharedInstance(context: Context): TemplateStorage {
            // Only the first caller's context builds the instance; later contexts are ignored.
            if (_storage == null) _storage = TemplateStorage(context)

            return _storage!!
        }

        const val USER_ID             = "user_id"
        const val USER_TOKEN          = "user_token"
        const val USER_LOGIN_PROVIDER = "user_login_provider"
    }

    private var _templateVariablesStorage: String? by SharedPrefsProperty(null, "TemplateStorage", context)
    private var templateVariables: MutableMap<String, String?> = mutableMapOf()

    init {
        val type = object : TypeToken<Map<String, String?>>() {}.type
        // With nothing stored yet, start from an empty map.
        templateVariables = _templateVariablesStorage?.let {
            Api.gson
                .fromJson<Map<String, String?>>(it, type)
        }?.toMutableMap() ?: mutableMapOf()
    }

    private fun writeToStorage() {
        _templateVariablesStorage = Api.gson.toJson(templateVariables)
    }

    /**
     * Sets a Template variable
     *
     * @param key
     *   the key of the variable to set (without the templating brackets)
     * @param value
     *   the value to set
    */
    fun addTemplateVariable(key: String, value: String?) {
        templateVariables[key] = value
        // Every change rewrites the whole map as JSON.
        writeToStorage()
    }

    /**
     * Removes a Template variable
     *
     * @param key
     *   the key to remove
     */
    fun removeTemplateVariable(key: String) {
        // Stores null instead of dropping the key, so the placeholder is still replaced, by an
        // empty string, rather than left in the link.
        addTemplateVariable(key, null)
    }

    /**
     * Performs template substitution on a uri.
     *
     * @param uri
     *   the uri containing template variables
     */
    fun updateUri(uri: Uri): Uri {
        return updateUri(uri.toString())
    }


    /**
     * Performs template substitution on a string.
     *
     * @param uri
     *   the uri containing template variables as a string
     */
    fun updateUri(uri: String?): Uri {
        // A null string yields an empty Uri.
        var uriToReturn = uri.orEmpty()
        templateVariables.forEach {
            val replaceString = "{{${it.key}}}"
            // Entries apply in map order, so a value containing another "{{key}}" may be
            // substituted again by a later entry. Example: user_id = "42" turns "x/{{user_id}}"
            // into "x/42".
            uriToReturn = uriToReturn.replace(replaceString, it.value ?: "")
        }

        return Uri.parse(uriToReturn)
    }
}
