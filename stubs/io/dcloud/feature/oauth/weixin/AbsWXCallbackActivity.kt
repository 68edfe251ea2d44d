// Stand-in for the uni-app WeChat sign-in feature, which is not rebuilt here: the callback activity
// signs nobody in and finishes at once.
package io.dcloud.feature.oauth.weixin

import android.app.Activity
import android.os.Bundle

open class AbsWXCallbackActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    finish()
  }
}
