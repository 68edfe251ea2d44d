// Stand-in for the uni-app WeChat payment feature, which is not rebuilt here: the callback activity
// never reports a payment as made and finishes at once.
package io.dcloud.feature.payment.weixin

import android.app.Activity
import android.os.Bundle

open class AbsWXPayCallbackActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    finish()
  }
}
