/*
 * Holds the huangli widget options as a script JSON object: the nullable fields are optional
 * texts, and the lateinit fields must each be assigned before the module reads the object.
 */
package uts.sdk.modules.huangliDesktopWidget

import io.dcloud.uts.UTSJSONObject

open class HuangliDesktopWidgetOptionsJSONObject : UTSJSONObject() {
  open var title: String? = null
  /**
   * Reading a required field before it is set throws.
   */
  open lateinit var solarDateText: String
  open var solarDetailText: String? = null
  open lateinit var lunarDateText: String
  open lateinit var ganzhiText: String
  open var festivalText: String? = null
  open var chongShaText: String? = null
  open lateinit var yiText: String
  open lateinit var jiText: String
  open var footerText: String? = null
  open var moreText: String? = null
}
