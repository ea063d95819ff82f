/*
 * Stand-in for Bugtags (com.bugtags.library, a crash-report service, not served): it sends nothing
 * and keeps what it is given, so that a run can see what would have been reported.
 */
package com.bugtags.library

import android.app.Application

object Bugtags {
    var appKey: String? = null
        private set

    val exceptions = mutableListOf<Throwable?>()

    fun start(appKey: String, application: Application, invocationEvent: Int) {
        this.appKey = appKey
    }

    fun sendException(exception: Throwable?) {
        exceptions.add(exception)
    }
}
