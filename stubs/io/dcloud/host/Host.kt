// Stand-in for the uni-app host program, which is not rebuilt here: its Application, which hands
// itself to UTSAndroid as the app context, and its main screen, a plain Activity that a widget tap
// opens through the launch intent.
package io.dcloud.host

import android.app.Activity
import android.app.Application
import io.dcloud.uts.UTSAndroid

open class HostApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    UTSAndroid.appContext = applicationContext
  }
}

open class HostMainActivity : Activity()
