package uts.sdk.modules.huangliDesktopWidget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

open class HuangliDesktopWidgetLaunchActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The flag is saved before launching, so consumeHuangliDesktopWidgetRoute reports the tap. The
    // activity finishes even when no launch intent exists.
    getSharedPreferences(HUANGLI_DESKTOP_WIDGET_PREFS, Context.MODE_PRIVATE)
      .edit()
      .putBoolean(KEY_PENDING_OPEN_HUANGLI, true)
      .apply()

    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
    if (launchIntent != null) {
      launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
      startActivity(launchIntent)
    }

    finish()
  }
}
