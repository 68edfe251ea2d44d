/*
 * Exercises the huangli widget module through its script entry points with Robolectric's shadow
 * widget manager, checking the ten text views and the festival line's visibility after each
 * update, clear, pin and tap. Widgets are placed through the shadow, which runs the provider's
 * onUpdate, and every check reads the rendered views again by id. The widget has one layout, so no
 * test sends a size.
 */
package uts.sdk.modules.huangliDesktopWidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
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

@RunWith(RobolectricTestRunner::class)
class HuangliDesktopWidgetTest {
  private val context: Context = RuntimeEnvironment.getApplication()
  private val manager = AppWidgetManager.getInstance(context)
  private val launcher = shadowOf(manager)
  /**
   * Every expected list below follows this order: title, more, ganzhi, lunar date, solar detail,
   * festival, chong-sha, yi, ji, footer.
   */
  private val textIds = listOf(
    R.id.widget_title, R.id.widget_more, R.id.widget_ganzhi, R.id.widget_lunar_date, R.id.widget_solar_detail,
    R.id.widget_festival, R.id.widget_chong_sha, R.id.widget_yi_text, R.id.widget_ji_text, R.id.widget_footer
  )

  private fun place(): Int = launcher.createWidget(HuangliDesktopWidgetProvider::class.java, R.layout.huangli_desktop_widget)

  private fun shown(widgetId: Int): List<String> = textIds.map { launcher.getViewFor(widgetId).findViewById<TextView>(it)!!.text.toString() }

  /**
   * Visibility is checked on its own, since shown reads only text and a hidden line can still hold
   * text.
   */
  private fun festivalShown(widgetId: Int): Boolean = launcher.getViewFor(widgetId).findViewById<View>(R.id.widget_festival)!!.visibility == View.VISIBLE

  /**
   * Sets exactly the five required fields; the optional texts stay null, so each test adds only
   * those it checks.
   */
  private fun options() = HuangliDesktopWidgetOptionsJSONObject().apply {
    solarDateText = "2026年12月18日"
    lunarDateText = "十月廿九"
    ganzhiText = "丙午年 庚子月 壬辰日"
    yiText = "宜 祭祀 出行"
    jiText = "忌 动土 安葬"
  }

  @Test
  fun updateDrawsTheOptionsOnEveryPlacedWidget() {
    // Two widgets, so the update has to redraw every placed id.
    val ids = launcher.createWidgets(HuangliDesktopWidgetProvider::class.java, R.layout.huangli_desktop_widget, 2)
    updateHuangliDesktopWidgetByJs(options().apply {
      title = "黄历"
      solarDetailText = "星期五 第51周"
      festivalText = "冬至将至"
      chongShaText = "冲狗 煞南"
      footerText = "农历丙午年"
      moreText = "查看 >"
    })
    for (id in ids) {
      assertEquals(
        listOf("黄历", "查看 >", "丙午年 庚子月 壬辰日", "十月廿九", "星期五 第51周", "冬至将至", "冲狗 煞南", "宜 祭祀 出行", "忌 动土 安葬", "农历丙午年"),
        shown(id)
      )
      // A non-empty festival text makes its line visible.
      assertTrue(festivalShown(id))
    }
  }

  @Test
  fun clearShowsThePlaceholders() {
    val id = place()
    // The festival is set before clearing, so the test shows that clear hides the line again.
    updateHuangliDesktopWidgetByJs(options().apply { festivalText = "冬至将至" })
    clearHuangliDesktopWidgetByJs()
    // After clear, the ganzhi, date, yi, ji and footer slots show "--", the festival slot is empty
    // and the chong-sha slot carries the hint text.
    assertEquals(listOf("今日黄历", "打开黄历", "--", "--", "--", "", "添加卡片后自动同步今日黄历", "--", "--", "--"), shown(id))
    assertFalse(festivalShown(id))
  }

  // A placed widget is redrawn from the saved data and counts as pinned.
  @Test
  fun pinRedrawsAPlacedWidget() {
    val id = place()
    // Saved without an update call, with 壬辰日 as the ganzhi, so only the pin request can bring that
    // text onto the placed widget.
    saveHuangliDesktopWidgetData(context, "今日黄历", "12月18日", "", "十月廿九", "壬辰日", "", "", "宜", "忌", "", "打开黄历", true)
    assertTrue(requestPinHuangliDesktopWidgetByJs())
    assertEquals("壬辰日", shown(id)[2])
  }

  // With none placed, false when the launcher cannot pin, else the launcher's answer.
  @Test
  fun pinAsksTheLauncherOnlyWhenItCanPin() {
    // A fresh shadow does not support pin requests and no widget is placed, so the request returns
    // false.
    assertFalse(requestPinHuangliDesktopWidgetByJs())
    launcher.setRequestPinAppWidgetSupported(true)
    assertTrue(requestPinHuangliDesktopWidgetByJs())
    // Once the shadow accepts the pin request, the module counts a pinned widget.
    assertTrue(hasPinnedHuangliDesktopWidgetByJs())
  }

  @Test
  fun pinnedAnswersFromThePlacedWidgets() {
    assertFalse(hasPinnedHuangliDesktopWidgetByJs())
    place()
    assertTrue(hasPinnedHuangliDesktopWidgetByJs())
  }

  @Test
  fun tapOpensTheAppAndIsReportedOnce() {
    val id = place()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    launcher.getViewFor(id).findViewById<View>(R.id.widget_root)!!.performClick()
    val tap = app.nextStartedActivity
    // The click must resolve to HuangliDesktopWidgetLaunchActivity, whose onCreate saves the
    // pending flag before it starts the launch intent, which is why the first consume returns
    // true.
    assertEquals(HuangliDesktopWidgetLaunchActivity::class.java.name, context.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
    assertTrue(Robolectric.buildActivity(HuangliDesktopWidgetLaunchActivity::class.java, tap).setup().get().isFinishing)
    assertEquals(HostMainActivity::class.java.name, app.nextStartedActivity.component!!.className)
    assertTrue(consumeHuangliDesktopWidgetRouteByJs())
    // Consuming clears the flag, so a second call returns false.
    assertFalse(consumeHuangliDesktopWidgetRouteByJs())
  }

  // The launcher finds the provider; data saved before the widget is placed is drawn when the
  // launcher places it.
  @Test
  fun launcherDrawsSavedData() {
    val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName)
    // single fails when no receiver or more than one has the provider's name, so the manifest must
    // register it exactly once for APPWIDGET_UPDATE.
    val receiver = context.packageManager.queryBroadcastReceivers(update, PackageManager.GET_META_DATA).single { it.activityInfo.name == HuangliDesktopWidgetProvider::class.java.name }
    assertEquals(R.xml.huangli_desktop_widget_info, receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
    // The update comes before any widget exists, so the ganzhi can only reach the new widget
    // through saved data when it is placed.
    updateHuangliDesktopWidgetByJs(options())
    val id = place()
    assertEquals("丙午年 庚子月 壬辰日", shown(id)[2])
  }

  // Left-out texts fall back: the festival line is hidden, the solar detail shows the solar date,
  // an empty title or yi shows its default, chong-sha and footer stay empty.
  @Test
  fun missingTextsFallBack() {
    val id = place()
    // Empty strings count as left out here, the same as the null optional fields.
    updateHuangliDesktopWidgetByJs(options().apply {
      title = ""
      festivalText = ""
      yiText = ""
    })
    // Null chong-sha and footer show empty after an update, unlike the hint text and "--" that
    // clear puts there.
    assertEquals(listOf("今日黄历", "打开黄历", "丙午年 庚子月 壬辰日", "十月廿九", "2026年12月18日", "", "", "--", "忌 动土 安葬", ""), shown(id))
    assertFalse(festivalShown(id))
    // An empty solarDetailText falls back to the solar date the same way a null one does.
    updateHuangliDesktopWidgetByJs(options().apply { solarDetailText = "" })
    assertEquals("2026年12月18日", shown(id)[4])
  }
}
