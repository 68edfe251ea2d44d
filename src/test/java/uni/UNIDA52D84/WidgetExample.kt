/*
 * Places one daily-fortune widget and one huangli widget in Robolectric's shadow widget manager,
 * fills each module's options from system properties, and prints every text view both widgets
 * show. It then clicks each widget and prints whether the module reports the tap. The shadow
 * manager holds the rendered views by widget id, and the application shadow queues the activities
 * that clicks start, so the reads follow the calls that fill them.
 */
package uni.UNIDA52D84

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.dailyFortuneWidget.DailyFortuneWidgetOptionsJSONObject
import uts.sdk.modules.dailyFortuneWidget.R as DailyR
import uts.sdk.modules.dailyFortuneWidget.DailyFortuneWidgetProvider
import uts.sdk.modules.dailyFortuneWidget.consumeDailyFortuneWidgetRouteByJs
import uts.sdk.modules.dailyFortuneWidget.updateDailyFortuneWidgetByJs
import uts.sdk.modules.huangliDesktopWidget.HuangliDesktopWidgetOptionsJSONObject
import uts.sdk.modules.huangliDesktopWidget.HuangliDesktopWidgetProvider
import uts.sdk.modules.huangliDesktopWidget.R as HuangliR
import uts.sdk.modules.huangliDesktopWidget.consumeHuangliDesktopWidgetRouteByJs
import uts.sdk.modules.huangliDesktopWidget.updateHuangliDesktopWidgetByJs

// Not a test: the start of the project (see README). It plays the launcher, which places one widget
// of each kind and taps it, and the app's uni-app page, which calls the modules with the values
// given as -D properties named after the options' fields (daily.score, huangli.yiText, ...).
@RunWith(RobolectricTestRunner::class)
class WidgetExample {
  /**
   * The application Robolectric builds from the app manifest; its resources give the entry names
   * that printTexts prints.
   */
  private val context = RuntimeEnvironment.getApplication()
  /**
   * Holds the view rendered for each widget id, which printTexts and tap read back after the
   * modules draw.
   */
  private val launcher = shadowOf(AppWidgetManager.getInstance(context))

  /**
   * Runs set only when the property exists, so an option not given on the command line keeps the
   * value the options object starts with.
   */
  private fun given(name: String, set: (String) -> Unit) {
    System.getProperty(name)?.let(set)
  }

  /**
   * Walks the view tree depth first and prints one line per TextView; leaf views of other types
   * print nothing. getResourceEntryName throws for a view without an id, so every TextView in
   * these layouts needs one.
   */
  private fun printTexts(widget: String, view: View) {
    if (view is ViewGroup) {
      for (i in 0 until view.childCount) printTexts(widget, view.getChildAt(i))
    } else if (view is TextView) {
      // GONE and INVISIBLE both print as hidden.
      val hidden = if (view.visibility == View.VISIBLE) "" else " (hidden)"
      println("$widget ${context.resources.getResourceEntryName(view.id)}: ${view.text}$hidden")
    }
  }

  /**
   * Class.forName returns Class<*>, so treating the started component as an Activity class is an
   * unchecked cast.
   */
  @Suppress("UNCHECKED_CAST")
  private fun tap(widgetId: Int) {
    launcher.getViewFor(widgetId).findViewById<View>(DailyR.id.widget_root)?.performClick()
    val intent = shadowOf(context).nextStartedActivity
    // setup runs the activity through create, start and resume with the click's intent, so its
    // onCreate handles the tap as it would on a device.
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
  }

  @Test
  fun run() {
    // createWidget calls the provider's onUpdate for the new id and returns that id.
    val daily = launcher.createWidget(DailyFortuneWidgetProvider::class.java, DailyR.layout.daily_fortune_widget)
    val huangli = launcher.createWidget(HuangliDesktopWidgetProvider::class.java, HuangliR.layout.huangli_desktop_widget)

    updateDailyFortuneWidgetByJs(DailyFortuneWidgetOptionsJSONObject().apply {
      given("daily.title") { title = it }
      given("daily.score") { score = it.toDouble() }
      given("daily.luckyColor") { luckyColor = it }
      given("daily.subtitle") { subtitle = it }
      given("daily.moreText") { moreText = it }
      given("daily.dateText") { dateText = it }
    })
    updateHuangliDesktopWidgetByJs(HuangliDesktopWidgetOptionsJSONObject().apply {
      given("huangli.title") { title = it }
      given("huangli.solarDateText") { solarDateText = it }
      given("huangli.solarDetailText") { solarDetailText = it }
      given("huangli.lunarDateText") { lunarDateText = it }
      given("huangli.ganzhiText") { ganzhiText = it }
      given("huangli.festivalText") { festivalText = it }
      given("huangli.chongShaText") { chongShaText = it }
      given("huangli.yiText") { yiText = it }
      given("huangli.jiText") { jiText = it }
      given("huangli.footerText") { footerText = it }
      given("huangli.moreText") { moreText = it }
    })
    printTexts("daily", launcher.getViewFor(daily))
    printTexts("huangli", launcher.getViewFor(huangli))

    // The module can only report a tap once the activity the tap started has run, so each consume
    // call comes after its tap.
    tap(daily)
    println("daily tap reported: " + consumeDailyFortuneWidgetRouteByJs())
    tap(huangli)
    println("huangli tap reported: " + consumeHuangliDesktopWidgetRouteByJs())
  }
}
