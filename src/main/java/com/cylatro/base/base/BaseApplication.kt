/*
 * Stores the running Application in a static field during onCreate so any code can reach it.
 */
package com.cylatro.base.base

import android.app.Application

abstract class BaseApplication : Application() {

    companion object {
        lateinit var application: Application
            private set

        fun getInstance(): Application = application
    }

    override fun onCreate() {
        super.onCreate()
        application = this
    }
}
