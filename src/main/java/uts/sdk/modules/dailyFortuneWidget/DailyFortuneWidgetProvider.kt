package uts.sdk.modules.dailyFortuneWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle

// The launcher calls this when it places, updates or resizes the widget.
open class DailyFortuneWidgetProvider : AppWidgetProvider() {
  override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
    renderDailyFortuneWidget(context, appWidgetManager, appWidgetIds)
  }

  // The layout follows the size, so a resized widget is drawn again.
  override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
    renderDailyFortuneWidget(context, appWidgetManager, intArrayOf(appWidgetId))
  }
}
