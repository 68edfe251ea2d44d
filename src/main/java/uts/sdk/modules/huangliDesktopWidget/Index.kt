/*
 * Keeps an Android home-screen widget in step with calendar text supplied by the app. Callers pass
 * text to updateHuangliDesktopWidget or its ByJs twin, which writes every field and a subscribed
 * flag into one private SharedPreferences file and then re-renders. renderHuangliDesktopWidget
 * reads that file back, fills in defaults, looks up layout and view ids by name, and pushes one
 * RemoteViews to each placed widget, with taps wired to a launch activity. Clearing wipes the file
 * so the next render shows placeholders, and pinning, pinned checks and a read-once route flag use
 * the same file.
 */
package uts.sdk.modules.huangliDesktopWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import io.dcloud.uts.UTSAndroid

/**
 * Stores one full snapshot of widget text; every key is overwritten, so a field left out by the
 * caller is stored as given and never merged with an older value.
 */
fun saveHuangliDesktopWidgetData(
  context: Context,
  title: String,
  solarDateText: String,
  solarDetailText: String,
  lunarDateText: String,
  ganzhiText: String,
  festivalText: String,
  chongShaText: String,
  yiText: String,
  jiText: String,
  footerText: String,
  moreText: String,
  subscribed: Boolean,
) {
  val preferences = context.getSharedPreferences(
    HUANGLI_DESKTOP_WIDGET_PREFS,
    Context.MODE_PRIVATE
  )
  preferences.edit().apply {
    putString(KEY_TITLE, title)
    putString(KEY_SOLAR_DATE_TEXT, solarDateText)
    putString(KEY_SOLAR_DETAIL_TEXT, solarDetailText)
    putString(KEY_LUNAR_DATE_TEXT, lunarDateText)
    putString(KEY_GANZHI_TEXT, ganzhiText)
    putString(KEY_FESTIVAL_TEXT, festivalText)
    putString(KEY_CHONG_SHA_TEXT, chongShaText)
    putString(KEY_YI_TEXT, yiText)
    putString(KEY_JI_TEXT, jiText)
    putString(KEY_FOOTER_TEXT, footerText)
    putString(KEY_MORE_TEXT, moreText)
    putBoolean(KEY_SUBSCRIBED, subscribed)
    // apply() writes to disk in the background but updates the in-memory map at once, so a render
    // right after this call already sees the new values.
    apply()
  }
}

fun clearHuangliDesktopWidgetData(context: Context) {
  val preferences = context.getSharedPreferences(
    HUANGLI_DESKTOP_WIDGET_PREFS,
    Context.MODE_PRIVATE
  )
  preferences.edit().apply {
    // Removing everything also drops the subscribed flag, so the next render falls back to the
    // unsubscribed placeholders.
    clear()
    apply()
  }
}

/**
 * Returns the ids of every placed instance of the provider, which is empty when none is on the
 * home screen; Class.forName throws if the provider class cannot be loaded.
 */
fun getHuangliDesktopWidgetIds(context: Context): IntArray {
  val manager = AppWidgetManager.getInstance(context)
  val component = ComponentName(
    context,
    Class.forName("uts.sdk.modules.huangliDesktopWidget.HuangliDesktopWidgetProvider")
  )
  return manager.getAppWidgetIds(component)
}

fun refreshHuangliDesktopWidget(context: Context) {
  val manager = AppWidgetManager.getInstance(context)
  val ids = getHuangliDesktopWidgetIds(context)
  renderHuangliDesktopWidget(context, manager, ids)
}

fun renderHuangliDesktopWidget(
  context: Context,
  appWidgetManager: AppWidgetManager,
  appWidgetIds: IntArray,
) {
  // With no placed widgets there is nothing to update, so the preference reads and id lookups are
  // skipped.
  if (appWidgetIds.isEmpty()) return

  val preferences = context.getSharedPreferences(
    HUANGLI_DESKTOP_WIDGET_PREFS,
    Context.MODE_PRIVATE
  )
  val title = resolveText(preferences.getString(KEY_TITLE, DEFAULT_TITLE), DEFAULT_TITLE)
  val solarDateText = resolveText(preferences.getString(KEY_SOLAR_DATE_TEXT, DEFAULT_EMPTY_TEXT), DEFAULT_EMPTY_TEXT)
  // The default here is the already resolved solar date, so with nothing stored both fields become
  // "--", and with only a solar date of "X" saved the detail line also shows "X".
  val solarDetailText = resolveText(preferences.getString(KEY_SOLAR_DETAIL_TEXT, solarDateText), solarDateText)
  val lunarDateText = resolveText(preferences.getString(KEY_LUNAR_DATE_TEXT, DEFAULT_EMPTY_TEXT), DEFAULT_EMPTY_TEXT)
  val ganzhiText = resolveText(preferences.getString(KEY_GANZHI_TEXT, DEFAULT_EMPTY_TEXT), DEFAULT_EMPTY_TEXT)
  val festivalText = resolveText(preferences.getString(KEY_FESTIVAL_TEXT, ""), "")
  val chongShaText = resolveText(preferences.getString(KEY_CHONG_SHA_TEXT, ""), "")
  val yiText = resolveText(preferences.getString(KEY_YI_TEXT, DEFAULT_EMPTY_TEXT), DEFAULT_EMPTY_TEXT)
  val jiText = resolveText(preferences.getString(KEY_JI_TEXT, DEFAULT_EMPTY_TEXT), DEFAULT_EMPTY_TEXT)
  val footerText = resolveText(preferences.getString(KEY_FOOTER_TEXT, ""), "")
  val moreText = resolveText(preferences.getString(KEY_MORE_TEXT, DEFAULT_MORE_TEXT), DEFAULT_MORE_TEXT)
  val subscribed = preferences.getBoolean(KEY_SUBSCRIBED, false)

  // getIdentifier resolves names at runtime and returns 0 for a missing resource, so a renamed
  // layout or view id breaks the update instead of failing at compile time.
  val layoutId = getResourceId(context, "huangli_desktop_widget", "layout")
  val appIconId = getResourceId(context, "widget_app_icon", "id")
  val titleId = getResourceId(context, "widget_title", "id")
  val moreId = getResourceId(context, "widget_more", "id")
  val rootId = getResourceId(context, "widget_root", "id")
  val ganzhiId = getResourceId(context, "widget_ganzhi", "id")
  val lunarDateId = getResourceId(context, "widget_lunar_date", "id")
  val solarDetailId = getResourceId(context, "widget_solar_detail", "id")
  val festivalId = getResourceId(context, "widget_festival", "id")
  val chongShaId = getResourceId(context, "widget_chong_sha", "id")
  val yiId = getResourceId(context, "widget_yi_text", "id")
  val jiId = getResourceId(context, "widget_ji_text", "id")
  val footerId = getResourceId(context, "widget_footer", "id")
  // While unsubscribed, as after a clear, the stored calendar text is ignored: these fields show
  // "--", festival is blank, the footer shows the solar date, and the chong-sha line shows a fixed
  // prompt.
  val displayGanzhi = if (subscribed) ganzhiText else DEFAULT_EMPTY_TEXT
  val displayLunarDate = if (subscribed) lunarDateText else DEFAULT_EMPTY_TEXT
  val displaySolarDetail = if (subscribed) solarDetailText else DEFAULT_EMPTY_TEXT
  val displayFestival = if (subscribed) festivalText else ""
  val displayChongSha = if (subscribed) chongShaText else "添加卡片后自动同步今日黄历"
  val displayYi = if (subscribed) yiText else DEFAULT_EMPTY_TEXT
  val displayJi = if (subscribed) jiText else DEFAULT_EMPTY_TEXT
  val displayFooter = if (subscribed) footerText else solarDateText

  for (appWidgetId in appWidgetIds) {
    val views = RemoteViews(context.packageName, layoutId)
    // A value of 0 means the drawable was not found, and the app's own launcher icon is used
    // instead.
    val appIconResId = getResourceId(context, "huangli_widget_log", "drawable")
    views.setImageViewResource(appIconId, if (appIconResId > 0) appIconResId else context.applicationInfo.icon)
    views.setTextViewText(titleId, title)
    views.setTextViewText(moreId, moreText)
    views.setTextViewText(ganzhiId, displayGanzhi)
    views.setTextViewText(lunarDateId, displayLunarDate)
    views.setTextViewText(solarDetailId, displaySolarDetail)
    views.setTextViewText(festivalId, displayFestival)
    views.setTextViewText(chongShaId, displayChongSha)
    views.setTextViewText(yiId, displayYi)
    views.setTextViewText(jiId, displayJi)
    views.setTextViewText(footerId, displayFooter)
    // The festival view is hidden, not just blanked, when unsubscribed or when the festival text
    // is empty.
    views.setViewVisibility(festivalId, if (subscribed && festivalText.isNotEmpty()) View.VISIBLE else View.GONE)

    // Every call uses the same request code and target, so one shared PendingIntent serves the
    // root and the "more" label of all widgets.
    val pendingIntent = createLaunchPendingIntent(context)
    views.setOnClickPendingIntent(rootId, pendingIntent)
    views.setOnClickPendingIntent(moreId, pendingIntent)

    appWidgetManager.updateAppWidget(appWidgetId, views)
  }
}

/**
 * The subscribed flag is always saved as true here, which switches the widget from placeholders to
 * the stored text; getAppContext() is asserted non-null, so a missing context throws.
 */
fun updateHuangliDesktopWidget(options: HuangliDesktopWidgetOptions) {
  val context = UTSAndroid.getAppContext()!!
  saveHuangliDesktopWidgetData(
    context,
    resolveOptionText(options.title, DEFAULT_TITLE),
    options.solarDateText,
    resolveOptionText(options.solarDetailText, options.solarDateText),
    options.lunarDateText,
    options.ganzhiText,
    resolveOptionText(options.festivalText, ""),
    resolveOptionText(options.chongShaText, ""),
    options.yiText,
    options.jiText,
    resolveOptionText(options.footerText, ""),
    resolveOptionText(options.moreText, DEFAULT_MORE_TEXT),
    true
  )
  refreshHuangliDesktopWidget(context)
}

/**
 * Copies the JS-facing object field by field into the typed options, so both entry points share
 * the same defaults and save path.
 */
fun updateHuangliDesktopWidgetByJs(options: HuangliDesktopWidgetOptionsJSONObject) {
  updateHuangliDesktopWidget(
    HuangliDesktopWidgetOptions(
      options.title,
      options.solarDateText,
      options.solarDetailText,
      options.lunarDateText,
      options.ganzhiText,
      options.festivalText,
      options.chongShaText,
      options.yiText,
      options.jiText,
      options.footerText,
      options.moreText
    )
  )
}

fun clearHuangliDesktopWidget() {
  val context = UTSAndroid.getAppContext()!!
  clearHuangliDesktopWidgetData(context)
  refreshHuangliDesktopWidget(context)
}

fun clearHuangliDesktopWidgetByJs() {
  clearHuangliDesktopWidget()
}

fun requestPinHuangliDesktopWidget(): Boolean {
  val context = UTSAndroid.getAppContext()!!
  // When a widget is already placed, it is refreshed and true is returned without asking the
  // launcher to pin another copy.
  if (getHuangliDesktopWidgetIds(context).isNotEmpty()) {
    refreshHuangliDesktopWidget(context)
    return true
  }

  // requestPinAppWidget needs API 26, so older systems report false.
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false

  val manager = AppWidgetManager.getInstance(context)
  if (!manager.isRequestPinAppWidgetSupported) return false

  val provider = ComponentName(
    context,
    Class.forName("uts.sdk.modules.huangliDesktopWidget.HuangliDesktopWidgetProvider")
  )
  // The result tells whether the launcher accepted the request to show its pin prompt, not whether
  // the user finished adding the widget.
  return manager.requestPinAppWidget(provider, null, null)
}

fun requestPinHuangliDesktopWidgetByJs(): Boolean {
  return requestPinHuangliDesktopWidget()
}

fun hasPinnedHuangliDesktopWidget(): Boolean {
  val context = UTSAndroid.getAppContext()!!
  return getHuangliDesktopWidgetIds(context).isNotEmpty()
}

fun hasPinnedHuangliDesktopWidgetByJs(): Boolean {
  return hasPinnedHuangliDesktopWidget()
}

/**
 * Reads a one-shot flag and resets it when set, so the first call after it is raised returns true
 * and later calls return false.
 */
fun consumeHuangliDesktopWidgetRoute(): Boolean {
  val context = UTSAndroid.getAppContext()!!
  val preferences = context.getSharedPreferences(
    HUANGLI_DESKTOP_WIDGET_PREFS,
    Context.MODE_PRIVATE
  )
  val pending = preferences.getBoolean(KEY_PENDING_OPEN_HUANGLI, false)
  if (pending) {
    preferences.edit()
      .putBoolean(KEY_PENDING_OPEN_HUANGLI, false)
      .apply()
  }
  return pending
}

fun consumeHuangliDesktopWidgetRouteByJs(): Boolean {
  return consumeHuangliDesktopWidgetRoute()
}

fun createLaunchPendingIntent(context: Context): PendingIntent {
  val intent = Intent().apply {
    component = ComponentName(
      context.packageName,
      "uts.sdk.modules.huangliDesktopWidget.HuangliDesktopWidgetLaunchActivity"
    )
    // NEW_TASK is required when starting an activity from outside an activity context; CLEAR_TOP
    // with SINGLE_TOP reuses an existing instance of the activity instead of stacking a new one.
    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
      Intent.FLAG_ACTIVITY_CLEAR_TOP or
      Intent.FLAG_ACTIVITY_SINGLE_TOP
  }
  // FLAG_IMMUTABLE exists only from API 23; newer Android versions reject PendingIntents that
  // declare no mutability flag.
  val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
  } else {
    PendingIntent.FLAG_UPDATE_CURRENT
  }
  return PendingIntent.getActivity(context, 20260520, intent, flags)
}

/**
 * Returns 0 when no resource of that name and type exists in the app's package.
 */
fun getResourceId(context: Context, name: String, type: String): Int {
  return context.resources.getIdentifier(name, type, context.packageName)
}

// Falls back on null or empty text.
fun resolveText(value: String?, fallback: String): String {
  return if (value.isNullOrEmpty()) fallback else value
}

// Falls back on null only; empty text is kept.
fun resolveOptionText(value: Any?, fallback: String): String {
  // A non-null value that is not a String makes the cast throw ClassCastException.
  return if (value == null) fallback else value as String
}

/**
 * Writer, renderer and route check must all use this same file name and key set, or rendered text
 * and flags fall back to defaults.
 */
val HUANGLI_DESKTOP_WIDGET_PREFS = "huangli_desktop_widget"
val KEY_TITLE = "title"
val KEY_SOLAR_DATE_TEXT = "solar_date_text"
val KEY_SOLAR_DETAIL_TEXT = "solar_detail_text"
val KEY_LUNAR_DATE_TEXT = "lunar_date_text"
val KEY_GANZHI_TEXT = "ganzhi_text"
val KEY_FESTIVAL_TEXT = "festival_text"
val KEY_CHONG_SHA_TEXT = "chong_sha_text"
val KEY_YI_TEXT = "yi_text"
val KEY_JI_TEXT = "ji_text"
val KEY_FOOTER_TEXT = "footer_text"
val KEY_MORE_TEXT = "more_text"
val KEY_SUBSCRIBED = "subscribed"
val KEY_PENDING_OPEN_HUANGLI = "pending_open_huangli"
val DEFAULT_TITLE = "今日黄历"
val DEFAULT_EMPTY_TEXT = "--"
val DEFAULT_MORE_TEXT = "打开黄历"
