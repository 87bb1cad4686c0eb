/*
 * Builds the main screen's page list once, when the view model is created. The idiom page always
 * comes first. A content page from KsContentManager is added second when the A/B config turns the
 * video tab on and its channel ids allow it.
 */
package com.poc.idiomx.func.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.AppHolder
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.contentpage.KsContentManager

class MainTabViewModel : ViewModel() {
  val fragmentsLiveData = MutableLiveData<ArrayList<Fragment>>().also {
    val fragments = ArrayList<Fragment>()
    fragments.add(IdiomMainFragment())
    // The cast throws if the returned config is not an IdiomConfigBean.
    val configBean = ABTestManager.getConfigBean(1170) as IdiomConfigBean
    val tabChannel = configBean.tabChannel
    val tabBoolValue = tabChannel.isKsVideo
    if (tabBoolValue) {
      val watchListStrings = configBean.tabChannel.channelIds
      var needShowContent = false
      // An empty channel list shows the content page, and so does a list whose first id is 0.
      if (watchListStrings.isEmpty() || watchListStrings.first() == 0) {
        // 列表为空或者首个值为0时显示内容页
        needShowContent = true
      } else if (watchListStrings.contains(234)) {
        // 列表包含 234 时显示内容页
        needShowContent = true
      }
      // Only when this page is added does MainFragment show the tab bar, because the list then has
      // two entries.
      if (needShowContent) {
        val f = KsContentManager.getFragment(AppHolder.getContext())
        fragments.add(f)
      }
    }
    // Set synchronously, so the first observer receives the list at once.
    it.value = fragments
  }
}
