package com.briterio.lineup

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment

/**
 * A feature module of the larger program, for the tests: opens briterio://lineup in a fragment.
 */
class Module : IModule {
    override fun onCreate(context: Context) {}
    override fun onCreateWithUi(context: Context) {}
    override fun open(context: Context, uri: Uri, data: Bundle?) = if (uri.host == "lineup") CoreFragment() else null
}
