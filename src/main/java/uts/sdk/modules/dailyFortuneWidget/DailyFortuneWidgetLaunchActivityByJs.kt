/*
 * Lets callers run the launch activity's onCreate steps through a separate public method.
 */
package uts.sdk.modules.dailyFortuneWidget

import android.os.Bundle

open class DailyFortuneWidgetLaunchActivityByJs : DailyFortuneWidgetLaunchActivity() {
  open fun onCreateByJs(savedInstanceState: Bundle?) {
    onCreate(savedInstanceState)
  }
}
