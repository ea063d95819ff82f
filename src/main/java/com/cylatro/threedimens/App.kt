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
        ANRWatchDog().start()
        ANRWatchDog().setANRListener {
            Bugtags.sendException(it.cause)
        }
        // Replaces the default handler, so every uncaught exception on any thread is printed and
        // sent to Bugtags.
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            e.printStackTrace()
            Bugtags.sendException(e)
        }
    }

}
