/*
 * Link-handling contract: handle acts on a link and reports whether it did, while getIntent only
 * builds the Intent, or null.
 */
package com.briterio.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * A module that handles links.
 */
interface INavigationManager {
    fun handle(context: Context, uri: Uri, data: Bundle?): Boolean
    fun getIntent(context: Context, uri: Uri, data: Bundle?): Intent?
}
