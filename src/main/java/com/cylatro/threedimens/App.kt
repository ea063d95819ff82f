package com.cylatro.threedimens

import androidx.appcompat.app.AppCompatDelegate
import com.blankj.utilcode.util.Utils
import com.bugtags.library.Bugtags
import com.cylatro.base.base.BaseApplication
import com.github.anrwatchdog.ANRWatchDog

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Forces the light theme whatever the system dark mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        Utils.init(this)
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0)
        ANRWatchDog().setANRListener {
            Bugtags.sendException(it.cause)
        }.start()
        // Wraps the default handler, so every uncaught exception on any thread is printed and
        // sent to Bugtags before the previous handler ends the process.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            e.printStackTrace()
            Bugtags.sendException(e)
            defaultHandler?.uncaughtException(t, e)
        }
    }

}
