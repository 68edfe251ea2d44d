package uts.sdk.modules.huangliDesktopWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

// The launcher calls this when it places or updates the widget.
open class HuangliDesktopWidgetProvider : AppWidgetProvider() {
  override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
    renderHuangliDesktopWidget(context, appWidgetManager, appWidgetIds)
  }
}
