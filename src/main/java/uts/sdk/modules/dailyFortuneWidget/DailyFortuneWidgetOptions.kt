/*
 * Holds the values for a widget update; score and luckyColor are required, and null text fields
 * fall back to defaults when saved.
 */
package uts.sdk.modules.dailyFortuneWidget

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class DailyFortuneWidgetOptions(
  open var title: String? = null,
  @JsonNotNull
  open var score: Number,
  @JsonNotNull
  open var luckyColor: String,
  open var subtitle: String? = null,
  open var moreText: String? = null,
  open var dateText: String? = null
) : UTSObject()
