package com.briterio.app

import android.app.Application

/**
 * Gives the parts that have no context of their own the application.
 */
object AppExtensions {

    lateinit var app: Application
        private set

    fun init(app: Application) {
        this.app = app
    }
}
