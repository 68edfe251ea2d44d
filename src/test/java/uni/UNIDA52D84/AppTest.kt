package uni.UNIDA52D84

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import io.dcloud.host.HostMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uni.UNIDA52D84.wxapi.WXEntryActivity
import uni.UNIDA52D84.wxapi.WXPayEntryActivity

@RunWith(RobolectricTestRunner::class)
class AppTest {
  private val context: Context = RuntimeEnvironment.getApplication()

  // The manifest loads with BuildConfig's version, icon and label, and the launcher finds the app.
  @Test
  fun appIsInstalledWithItsLaunchEntry() {
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    assertEquals(BuildConfig.APPLICATION_ID, context.packageName)
    assertEquals(BuildConfig.VERSION_CODE, info.versionCode)
    assertEquals(BuildConfig.VERSION_NAME, info.versionName)
    assertEquals(R.drawable.icon, context.applicationInfo.icon)
    assertEquals(context.getString(R.string.app_name), context.applicationInfo.loadLabel(context.packageManager))
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    assertEquals(HostMainActivity::class.java.name, launch.component!!.className)
  }

  // WeChat's callbacks are registered for other apps to start, and start and finish.
  @Test
  fun weChatCallbacksStartAndFinish() {
    for (type in listOf(WXEntryActivity::class.java, WXPayEntryActivity::class.java)) {
      assertTrue(context.packageManager.getActivityInfo(ComponentName(context, type), 0).exported)
      val activity: Activity = Robolectric.buildActivity(type).setup().get()
      assertTrue(activity.isFinishing)
    }
  }

  // The resources that aapt built keep the numbers that the committed R.java files give; the
  // entries that no code looks up are not defined.
  @Test
  fun resourceIdsMatchCommittedR() {
    val unused = setOf("widget_gauge_box", "huangli_desktop_widget_chip_bg", "huangli_desktop_widget_ji_badge_bg",
      "huangli_desktop_widget_panel_bg", "huangli_desktop_widget_summary_bg", "huangli_desktop_widget_yi_badge_bg")
    val modules = listOf(R::class.java, uts.sdk.modules.dailyFortuneWidget.R::class.java, uts.sdk.modules.huangliDesktopWidget.R::class.java)
    for (type in modules.flatMap { it.declaredClasses.toList() }) {
      for (field in type.declaredFields.filter { it.name !in unused }) {
        val id = context.resources.getIdentifier(field.name, type.simpleName, context.packageName)
        assertEquals(field.name, field.getInt(null), id)
      }
    }
  }
}
