/*
 * Keeps the widget's content in one SharedPreferences file and redraws placed widget instances
 * from it. Update and clear calls write through saveDailyFortuneWidgetData. Then
 * refreshDailyFortuneWidget collects the provider's widget ids and passes them to
 * renderDailyFortuneWidget, which reads only the preferences, so values must be saved before a
 * refresh shows them. Each instance gets a layout picked by its size, a gauge bitmap drawn from
 * the score and a tap intent to the launch activity. ByJs functions forward to the plain ones.
 */
package uts.sdk.modules.dailyFortuneWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.times

val DAILY_FORTUNE_WIDGET_PREFS = "daily_fortune_widget"

val KEY_TITLE = "title"

val KEY_SCORE = "score"

val KEY_LUCKY_COLOR = "lucky_color"

val KEY_SUBTITLE = "subtitle"

val KEY_MORE_TEXT = "more_text"

val KEY_DATE_TEXT = "date_text"

val KEY_SUBSCRIBED = "subscribed"

val KEY_PENDING_OPEN_DAILY_FORTUNE = "pending_open_daily_fortune"

val DEFAULT_TITLE = "每日运势"

val DEFAULT_SUBTITLE = "今日评分"

val DEFAULT_MORE_TEXT = "更多 >"

/**
 * Overwrites every widget key in one edit; apply writes to disk later but updates the in-memory
 * preferences at once, so an immediate render sees the new values.
 */
fun saveDailyFortuneWidgetData(context: Context, title: String, score: Number, luckyColor: String, subtitle: String, moreText: String, dateText: String, subscribed: Boolean) {
  // Example: 73.6 passes the clamp and is stored as 73 by toInt; 130 becomes 100 and -5 becomes 0.
  val normalizedScore = clampScore(score)
  val prefs = context.getSharedPreferences(DAILY_FORTUNE_WIDGET_PREFS, Context.MODE_PRIVATE)
  prefs.edit()
    .putString(KEY_TITLE, title)
    .putInt(KEY_SCORE, normalizedScore.toInt())
    .putString(KEY_LUCKY_COLOR, luckyColor)
    .putString(KEY_SUBTITLE, subtitle)
    .putString(KEY_MORE_TEXT, moreText)
    .putString(KEY_DATE_TEXT, dateText)
    .putBoolean(KEY_SUBSCRIBED, subscribed)
    .apply()
}

/**
 * Removes every key in the file, the pending-open tap flag included.
 */
fun clearDailyFortuneWidgetData(context: Context) {
  val prefs = context.getSharedPreferences(DAILY_FORTUNE_WIDGET_PREFS, Context.MODE_PRIVATE)
  prefs.edit()
    .clear()
    .apply()
}

/**
 * The provider class is loaded by name at runtime; with no placed instances the id array is empty.
 */
fun getDailyFortuneWidgetIds(context: Context): IntArray {
  val appWidgetManager = AppWidgetManager.getInstance(context)
  return appWidgetManager.getAppWidgetIds(
    ComponentName(
      context,
      Class.forName("uts.sdk.modules.dailyFortuneWidget.DailyFortuneWidgetProvider")
    )
  )
}

fun renderDailyFortuneWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
  if (appWidgetIds.isEmpty()) {
    return
  }

  val prefs = context.getSharedPreferences(DAILY_FORTUNE_WIDGET_PREFS, Context.MODE_PRIVATE)
  val title = resolveText(prefs.getString(KEY_TITLE, DEFAULT_TITLE), DEFAULT_TITLE)
  val score = prefs.getInt(KEY_SCORE, 0)
  val luckyColor = resolveText(prefs.getString(KEY_LUCKY_COLOR, ""), "")
  val subtitle = resolveText(prefs.getString(KEY_SUBTITLE, DEFAULT_SUBTITLE), DEFAULT_SUBTITLE)
  val moreText = resolveText(prefs.getString(KEY_MORE_TEXT, DEFAULT_MORE_TEXT), DEFAULT_MORE_TEXT)
  val dateText = resolveText(prefs.getString(KEY_DATE_TEXT, ""), "")
  val subscribed = prefs.getBoolean(KEY_SUBSCRIBED, false)
  // Ids are resolved once by name and reused for every instance, so each layout variant must use
  // the same view names; an unknown name resolves to 0.
  val rootId = getResourceId(context, "widget_root", "id")
  val appIconId = getResourceId(context, "widget_app_icon", "id")
  val titleId = getResourceId(context, "widget_title", "id")
  val moreId = getResourceId(context, "widget_more", "id")
  val dateId = getResourceId(context, "widget_date", "id")
  val gaugeId = getResourceId(context, "widget_gauge", "id")
  val scoreId = getResourceId(context, "widget_score", "id")
  val scoreLabelId = getResourceId(context, "widget_score_label", "id")
  val luckyColorId = getResourceId(context, "widget_lucky_color", "id")

  for (appWidgetId in appWidgetIds) {
    val views = RemoteViews(context.packageName, resolveLayoutId(context, appWidgetManager, appWidgetId))
    views.setImageViewResource(appIconId, context.getApplicationInfo().icon)
    views.setTextViewText(titleId, title)
    views.setTextViewText(moreId, moreText)
    views.setTextViewText(scoreId, score.toString())
    // Until a subscribed save, the label, lucky color and date show placeholders and the gauge
    // uses its muted color.
    views.setTextViewText(scoreLabelId, if (subscribed) subtitle else "订阅后自动更新")
    views.setTextViewText(luckyColorId, if (subscribed) "幸运色：" + resolveDisplayColor(luckyColor) else "幸运色：--")
    views.setTextViewText(dateId, if (subscribed) dateText else "")
    views.setImageViewBitmap(gaugeId, createGaugeBitmap(score, subscribed))

    // One intent serves both the whole widget and the more link, so either tap goes to the launch
    // activity.
    val pendingIntent = createLaunchPendingIntent(context)
    views.setOnClickPendingIntent(rootId, pendingIntent)
    views.setOnClickPendingIntent(moreId, pendingIntent)

    appWidgetManager.updateAppWidget(appWidgetId, views)
  }
}

fun resolveLayoutId(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int): Int {
  val widgetOptions = appWidgetManager.getAppWidgetOptions(widgetId)
  return getResourceId(context, resolveLayoutName(widgetOptions), "layout")
}

// Picks the layout variant from the widget's minimum size.
fun resolveLayoutName(options: Bundle?): String {
  if (options == null) {
    return "daily_fortune_widget"
  }

  val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
  val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
  // Example in dp: 260 by 200 is large; 200 by 160 is medium; 200 by 150 is small, since the
  // medium test is strict.
  if (minWidth >= 250 && minHeight >= 180) {
    return "daily_fortune_widget_large"
  }

  if (minWidth > 150 && minHeight > 150) {
    return "daily_fortune_widget"
  }

  return "daily_fortune_widget_small"
}

/**
 * Aims at the launch activity rather than the app's main screen, so the tap flag is stored before
 * the app opens.
 */
fun createLaunchPendingIntent(context: Context): PendingIntent {
  val launchIntent = Intent().apply {
    component = ComponentName(
      context.packageName,
      "uts.sdk.modules.dailyFortuneWidget.DailyFortuneWidgetLaunchActivity"
    )
    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
  }

  // With a fixed request code and FLAG_UPDATE_CURRENT, every render reuses the same PendingIntent
  // instead of adding new ones.
  return PendingIntent.getActivity(
    context,
    20260503,
    launchIntent,
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    } else {
      PendingIntent.FLAG_UPDATE_CURRENT
    }
  )
}

fun createGaugeBitmap(score: Number, subscribed: Boolean): Bitmap {
  val bitmapSize = 320
  val bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
  val canvas = Canvas(bitmap)
  val strokeWidth = 26f
  // Angles run clockwise from three o'clock, so the arc starts lower left and sweeps 270 degrees
  // to lower right, leaving the bottom open.
  val startAngle = 135f
  val sweepAngle = 270f
  // Example: score 73 gives 270 * 73 / 100 = 197.1 degrees; 0 draws no progress and 100 covers the
  // whole track.
  val progressSweep = (sweepAngle * clampScore(score) / 100.0).toFloat()
  val inset = 34f
  val rect = RectF(inset, inset, bitmapSize - inset, bitmapSize - inset)

  val trackPaint = Paint().apply {
    isAntiAlias = true
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
    this.strokeWidth = strokeWidth
    color = Color.parseColor("#F7F4FB")
  }

  val progressPaint = Paint().apply {
    isAntiAlias = true
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
    this.strokeWidth = strokeWidth
    color = Color.parseColor(if (subscribed) "#6B24E8" else "#C9BEDD")
  }

  canvas.drawArc(rect, startAngle, sweepAngle, false, trackPaint)
  canvas.drawArc(rect, startAngle, progressSweep, false, progressPaint)

  return bitmap
}

fun getResourceId(context: Context, name: String, type: String): Int {
  return context.resources.getIdentifier(name, type, context.packageName)
}

fun resolveOptionText(value: Any?, fallback: String): String {
  if (value == null) {
    return fallback
  }
  return value as String
}

fun resolveText(value: String?, fallback: String): String {
  if (value == null) {
    return fallback
  }
  return value
}

/**
 * Compares through the Number operators imported from io.dcloud.uts, so Int and Double both work;
 * in-range values, fractions included, come back unchanged.
 */
fun clampScore(score: Number): Number {
  if (score < 0) {
    return 0
  }
  if (score > 100) {
    return 100
  }
  return score
}

fun resolveDisplayColor(value: String): String {
  if (value.length == 0) {
    return "--"
  }
  return value
}

/**
 * Every call marks the widget subscribed; only null text falls back to a default, while an empty
 * string is stored as given.
 */
fun updateDailyFortuneWidget(options: DailyFortuneWidgetOptions) {
  val context = UTSAndroid.getAppContext() as Context

  saveDailyFortuneWidgetData(
    context,
    resolveOptionText(options.title, DEFAULT_TITLE),
    options.score,
    options.luckyColor,
    resolveOptionText(options.subtitle, DEFAULT_SUBTITLE),
    resolveOptionText(options.moreText, DEFAULT_MORE_TEXT),
    resolveOptionText(options.dateText, ""),
    true
  )

  refreshDailyFortuneWidget(context)
}

fun clearDailyFortuneWidget() {
  val context = UTSAndroid.getAppContext() as Context

  // Wiping first and then writing defaults with subscribed false leaves the widget in its
  // placeholder state instead of showing old content.
  clearDailyFortuneWidgetData(context)
  saveDailyFortuneWidgetData(context, DEFAULT_TITLE, 0, "", DEFAULT_SUBTITLE, DEFAULT_MORE_TEXT, "", false)
  refreshDailyFortuneWidget(context)
}

fun requestPinDailyFortuneWidget(): Boolean {
  val context = UTSAndroid.getAppContext() as Context

  // An already placed widget is only redrawn and counted as success; no new pin request is made.
  if (getDailyFortuneWidgetIds(context).size > 0) {
    refreshDailyFortuneWidget(context)
    return true
  }

  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
    return false
  }

  val appWidgetManager = AppWidgetManager.getInstance(context)
  if (!appWidgetManager.isRequestPinAppWidgetSupported()) {
    return false
  }

  // True means the request reached the launcher, not that the user added the widget; no
  // configuration extras or success callback are passed.
  return appWidgetManager.requestPinAppWidget(
    ComponentName(
      context,
      Class.forName("uts.sdk.modules.dailyFortuneWidget.DailyFortuneWidgetProvider")
    ),
    null,
    null
  )
}

fun hasPinnedDailyFortuneWidget(): Boolean {
  val context = UTSAndroid.getAppContext() as Context
  return getDailyFortuneWidgetIds(context).size > 0
}

// Returns whether the widget was tapped since the last call, and resets the flag.
fun consumeDailyFortuneWidgetRoute(): Boolean {
  val context = UTSAndroid.getAppContext() as Context
  val prefs = context.getSharedPreferences(DAILY_FORTUNE_WIDGET_PREFS, Context.MODE_PRIVATE)
  val pendingOpen = prefs.getBoolean(KEY_PENDING_OPEN_DAILY_FORTUNE, false)

  // Writes only when the flag was set, so calls with no pending tap leave the file untouched.
  if (pendingOpen) {
    prefs.edit()
      .putBoolean(KEY_PENDING_OPEN_DAILY_FORTUNE, false)
      .apply()
  }

  return pendingOpen
}

fun refreshDailyFortuneWidget(context: Context) {
  val appWidgetManager = AppWidgetManager.getInstance(context)
  val appWidgetIds = getDailyFortuneWidgetIds(context)
  renderDailyFortuneWidget(context, appWidgetManager, appWidgetIds)
}

/**
 * Copies the JSON fields into an options object; an unset score or luckyColor throws here on
 * lateinit access.
 */
fun updateDailyFortuneWidgetByJs(options: DailyFortuneWidgetOptionsJSONObject) {
  return updateDailyFortuneWidget(DailyFortuneWidgetOptions(options.title, options.score, options.luckyColor, options.subtitle, options.moreText, options.dateText))
}

fun clearDailyFortuneWidgetByJs() {
  return clearDailyFortuneWidget()
}

fun requestPinDailyFortuneWidgetByJs(): Boolean {
  return requestPinDailyFortuneWidget()
}

fun hasPinnedDailyFortuneWidgetByJs(): Boolean {
  return hasPinnedDailyFortuneWidget()
}

fun consumeDailyFortuneWidgetRouteByJs(): Boolean {
  return consumeDailyFortuneWidgetRoute()
}
