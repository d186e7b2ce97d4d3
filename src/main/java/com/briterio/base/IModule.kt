/*
 * Entry contract of a feature module: two creation hooks and open, which maps a link to a
 * CoreFragment or null.
 */
package com.briterio.base

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.view.CoreFragment

/**
 * A feature module, found as `<moduleId>.Module`.
 */
interface IModule {
    fun onCreate(context: Context)
    fun onCreateWithUi(context: Context)
    fun open(context: Context, uri: Uri, data: Bundle?): CoreFragment?
}
