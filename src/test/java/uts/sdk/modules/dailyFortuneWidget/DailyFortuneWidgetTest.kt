/*
 * Drives the daily-fortune module through its script entry points against Robolectric's shadow
 * widget manager and checks what a launcher would show: the six text views, pixels of the gauge
 * bitmap, the layout picked for a size, pinning and tap routing. Each test places widgets through
 * the shadow, which runs the provider's onUpdate, then reads the rendered views back by id. Saved
 * data outlives a single call, which the tests rely on when they update before placing or clear
 * after updating.
 */
package uts.sdk.modules.dailyFortuneWidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.dcloud.host.HostMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// Native graphics, so that the gauge bitmap holds what was drawn on it.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DailyFortuneWidgetTest {
  private val context: Context = RuntimeEnvironment.getApplication()
  private val manager = AppWidgetManager.getInstance(context)
  private val launcher = shadowOf(manager)
  /**
   * Every expected list below follows this order: title, more, score, score label, lucky colour,
   * date.
   */
  private val textIds = listOf(R.id.widget_title, R.id.widget_more, R.id.widget_score, R.id.widget_score_label, R.id.widget_lucky_color, R.id.widget_date)

  /**
   * Places one widget with the default layout; the shadow runs onUpdate for it, so it shows
   * whatever data is already saved.
   */
  private fun place(): Int = launcher.createWidget(DailyFortuneWidgetProvider::class.java, R.layout.daily_fortune_widget)

  /**
   * Reads the views again on each call, so it reflects the latest render; the !! fails the test if
   * the layout lacks one of the ids.
   */
  private fun shown(widgetId: Int): List<String> = textIds.map { launcher.getViewFor(widgetId).findViewById<TextView>(it)!!.text.toString() }

  /**
   * The gauge must be an ImageView holding a BitmapDrawable, or the cast fails.
   */
  private fun gauge(widgetId: Int): Bitmap = (launcher.getViewFor(widgetId).findViewById<ImageView>(R.id.widget_gauge)!!.drawable as BitmapDrawable).bitmap

  /**
   * score takes a Number, so the tests pass both Int and Double scores through the same path.
   */
  private fun options(score: Number, luckyColor: String) = DailyFortuneWidgetOptionsJSONObject().apply {
    this.score = score
    this.luckyColor = luckyColor
  }

  /**
   * The options Bundle a launcher sends on resize, with only the two minimum sizes set.
   */
  private fun size(minWidth: Int, minHeight: Int) = Bundle().apply {
    putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth)
    putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight)
  }

  // The arc starts lower left: score 72 fills past nine o'clock but not to three o'clock.
  @Test
  fun updateDrawsTheOptionsOnEveryPlacedWidget() {
    // Two widgets, so the update has to reach every placed id, not only the newest.
    val ids = launcher.createWidgets(DailyFortuneWidgetProvider::class.java, R.layout.daily_fortune_widget, 2)
    // 72.6 shows as 72: the fraction is dropped, not rounded up.
    updateDailyFortuneWidgetByJs(options(72.6, "紫色").apply {
      title = "今日运势"
      subtitle = "综合评分"
      moreText = "详情 >"
      dateText = "12月18日"
    })
    for (id in ids) {
      assertEquals(listOf("今日运势", "详情 >", "72", "综合评分", "幸运色：紫色", "12月18日"), shown(id))
      assertEquals(Color.parseColor("#6B24E8"), gauge(id).getPixel(34, 160))
      assertEquals(Color.parseColor("#F7F4FB"), gauge(id).getPixel(286, 160))
    }
  }

  @Test
  fun clearShowsTheUnsubscribedPlaceholders() {
    val id = place()
    updateDailyFortuneWidgetByJs(options(88, "红色").apply { dateText = "12月18日" })
    // Clearing right after an update shows that the update's score, colour and date are dropped,
    // not merely never set.
    clearDailyFortuneWidgetByJs()
    assertEquals(listOf("每日运势", "更多 >", "0", "订阅后自动更新", "幸运色：--", ""), shown(id))
    // The point that took the fill colour at score 72 shows the unfilled colour at score 0.
    assertEquals(Color.parseColor("#F7F4FB"), gauge(id).getPixel(34, 160))
  }

  // A placed widget is redrawn from the saved data and counts as pinned.
  @Test
  fun pinRedrawsAPlacedWidget() {
    val id = place()
    // The data is saved without an update call, so only the pin request can bring 64 onto the
    // placed widget.
    saveDailyFortuneWidgetData(context, "每日运势", 64, "蓝色", "今日评分", "更多 >", "", true)
    assertTrue(requestPinDailyFortuneWidgetByJs())
    assertEquals("64", shown(id)[2])
  }

  // With none placed, false when the launcher cannot pin, else the launcher's answer.
  @Test
  fun pinAsksTheLauncherOnlyWhenItCanPin() {
    // A fresh shadow does not support pin requests and no widget is placed, so the request returns
    // false.
    assertFalse(requestPinDailyFortuneWidgetByJs())
    launcher.setRequestPinAppWidgetSupported(true)
    assertTrue(requestPinDailyFortuneWidgetByJs())
    // Once the shadow accepts the pin request, the module counts a pinned widget.
    assertTrue(hasPinnedDailyFortuneWidgetByJs())
  }

  @Test
  fun pinnedAnswersFromThePlacedWidgets() {
    assertFalse(hasPinnedDailyFortuneWidgetByJs())
    place()
    assertTrue(hasPinnedDailyFortuneWidgetByJs())
  }

  // The body and the more link both open the launch activity, which opens the app and finishes.
  @Test
  fun tapOpensTheAppAndIsReportedOnce() {
    val id = place()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    // Both click targets take the same path, and each round consumes its flag, so the second round
    // starts with no tap pending.
    for (viewId in listOf(R.id.widget_root, R.id.widget_more)) {
      launcher.getViewFor(id).findViewById<View>(viewId)!!.performClick()
      val tap = app.nextStartedActivity
      assertEquals(DailyFortuneWidgetLaunchActivity::class.java.name, context.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
      assertTrue(Robolectric.buildActivity(DailyFortuneWidgetLaunchActivity::class.java, tap).setup().get().isFinishing)
      // The launch activity's own start, queued after the click, opens the host main screen
      // through the app's launch intent.
      assertEquals(HostMainActivity::class.java.name, app.nextStartedActivity.component!!.className)
      assertTrue(consumeDailyFortuneWidgetRouteByJs())
      assertFalse(consumeDailyFortuneWidgetRouteByJs())
    }
    // The script-facing variant is built without setup and its onCreateByJs is called with null;
    // it too finishes and leaves a tap to report.
    val byJs = Robolectric.buildActivity(DailyFortuneWidgetLaunchActivityByJs::class.java).get()
    byJs.onCreateByJs(null)
    assertTrue(byJs.isFinishing)
    assertTrue(consumeDailyFortuneWidgetRouteByJs())
  }

  // The launcher finds the provider; data saved before the widget is placed is drawn when the
  // launcher places it, and a resize redraws it in the layout of the new size.
  @Test
  fun launcherDrawsSavedDataInTheLayoutItsSizePicks() {
    val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName)
    // single fails when no receiver or more than one has the provider's name, so the manifest must
    // register it exactly once for APPWIDGET_UPDATE.
    val receiver = context.packageManager.queryBroadcastReceivers(update, PackageManager.GET_META_DATA).single { it.activityInfo.name == DailyFortuneWidgetProvider::class.java.name }
    assertEquals(R.xml.daily_fortune_widget_info, receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
    // The update comes before any widget exists, so 80 can only reach the new widget through saved
    // data when it is placed.
    updateDailyFortuneWidgetByJs(options(80, "金色"))
    val id = place()
    assertEquals("80", shown(id)[2])
    // 260x200 passes both large limits, 250 and 180, so the resize redraws in the large layout;
    // comparing the score's text size with a freshly inflated large layout tells which layout was
    // used.
    manager.updateAppWidgetOptions(id, size(260, 200))
    val large = LayoutInflater.from(context).inflate(R.layout.daily_fortune_widget_large, null)
    val scoreView = launcher.getViewFor(id).findViewById<TextView>(R.id.widget_score)!!
    assertEquals(large.findViewById<TextView>(R.id.widget_score)!!.textSize, scoreView.textSize)
    assertEquals("80", scoreView.text.toString())
  }

  // Scores are clamped to 0..100; missing texts take their defaults and an empty
  // lucky colour shows "--".
  @Test
  fun updateClampsTheScoreAndFillsDefaults() {
    val id = place()
    // -5 shows as 0 and 130 as 100. The score label here differs from the one clear shows, so the
    // default after an update is not the cleared placeholder.
    for ((score, shownScore) in listOf<Pair<Number, String>>(-5 to "0", 130 to "100")) {
      updateDailyFortuneWidgetByJs(options(score, ""))
      assertEquals(listOf("每日运势", "更多 >", shownScore, "今日评分", "幸运色：--", ""), shown(id))
    }
  }

  // Sizes in dp: large from 250x180, the default above 150x150, else small.
  @Test
  fun layoutFollowsTheSizeAtItsBorders() {
    // With no options Bundle the default layout is used.
    assertEquals("daily_fortune_widget", resolveLayoutName(null))
    assertEquals("daily_fortune_widget_large", resolveLayoutName(size(250, 180)))
    // One dp short of 250x180 in either dimension drops to the default, so both large limits are
    // inclusive.
    assertEquals("daily_fortune_widget", resolveLayoutName(size(249, 180)))
    assertEquals("daily_fortune_widget", resolveLayoutName(size(250, 179)))
    // 151x151 is the smallest default size; 150 in either dimension gives small, so the default
    // needs both sizes above 150.
    assertEquals("daily_fortune_widget", resolveLayoutName(size(151, 151)))
    assertEquals("daily_fortune_widget_small", resolveLayoutName(size(150, 151)))
    assertEquals("daily_fortune_widget_small", resolveLayoutName(size(151, 150)))
  }
}
