/*
 * Handles only http and https links, by firing a view intent that lets the system choose the app.
 */
package com.briterio.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * The base module: opens http and https links in the browser.
 */
class Module : INavigationManager {

    override fun getIntent(context: Context, uri: Uri, data: Bundle?): Intent? =
        if (uri.scheme == "http" || uri.scheme == "https") Intent(Intent.ACTION_VIEW, uri) else null

    override fun handle(context: Context, uri: Uri, data: Bundle?): Boolean {
        // Any other scheme gives null here, and handle then returns false without starting
        // anything.
        val intent = getIntent(context, uri, data) ?: return false
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
