/*
 * Mirrors the widget options as a JSON object; score and luckyColor are lateinit, so reading them
 * unset throws.
 */
package uts.sdk.modules.dailyFortuneWidget

import io.dcloud.uts.UTSJSONObject

open class DailyFortuneWidgetOptionsJSONObject : UTSJSONObject() {
  open var title: String? = null
  open lateinit var score: Number
  open lateinit var luckyColor: String
  open var subtitle: String? = null
  open var moreText: String? = null
  open var dateText: String? = null
}
