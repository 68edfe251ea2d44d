// Stand-in for the uni-app runtime's UTSAndroid, which no registry serves: only the member that the
// modules call. The host application (io.dcloud.host.HostApplication) registers itself at start.
package io.dcloud.uts

import android.content.Context

object UTSAndroid {
  internal var appContext: Context? = null

  fun getAppContext(): Context? {
    return appContext
  }
}
