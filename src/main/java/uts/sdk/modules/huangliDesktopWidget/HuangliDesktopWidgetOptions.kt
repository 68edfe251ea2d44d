package uts.sdk.modules.huangliDesktopWidget

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * The dates, ganzhi, yi and ji are required; null text fields fall back to defaults.
 */
open class HuangliDesktopWidgetOptions(
  open var title: String? = null,
  @JsonNotNull
  open var solarDateText: String,
  open var solarDetailText: String? = null,
  @JsonNotNull
  open var lunarDateText: String,
  @JsonNotNull
  open var ganzhiText: String,
  open var festivalText: String? = null,
  open var chongShaText: String? = null,
  @JsonNotNull
  open var yiText: String,
  @JsonNotNull
  open var jiText: String,
  open var footerText: String? = null,
  open var moreText: String? = null
) : UTSObject()
