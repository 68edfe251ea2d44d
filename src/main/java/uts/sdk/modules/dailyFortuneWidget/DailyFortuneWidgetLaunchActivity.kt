/*
 * Handles a widget tap. It sets the pending-open flag that consumeDailyFortuneWidgetRoute later
 * reads and clears, then brings the app's launcher activity forward and closes itself.
 */
package uts.sdk.modules.dailyFortuneWidget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

open class DailyFortuneWidgetLaunchActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    getSharedPreferences(DAILY_FORTUNE_WIDGET_PREFS, Context.MODE_PRIVATE)
      .edit()
      .putBoolean(KEY_PENDING_OPEN_DAILY_FORTUNE, true)
      .apply()

    // Without a launcher intent, the flag stays set and nothing opens.
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
    if (launchIntent != null) {
      launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
      startActivity(launchIntent)
    }

    finish()
  }
}
