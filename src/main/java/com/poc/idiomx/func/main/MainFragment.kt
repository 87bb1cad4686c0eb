/*
 * Hosts the main screen's ViewPager, whose pages come from the fragment list in MainTabViewModel.
 * Once the view exists, onViewCreated subscribes to that list, and each emission builds a new
 * FragmentAdapter over the child fragment manager. The tab bar is shown only when there is more
 * than one page. Tab clicks switch pages without animation, and page changes update which tab is
 * selected, so the two stay in step. Back finishes the hosting activity.
 */
package com.poc.idiomx.func.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.func.dictionary.NavigationItem

class MainFragment : BaseFragment() {
  private lateinit var tabViewModel: MainTabViewModel

  private fun setupViewPager(fragments: ArrayList<Fragment>) {
    // Returns early without a view, since every requireView() call below would throw.
    if (view == null) return
    val count = fragments.size
    // With a single page the tab bar keeps its layout visibility and gets no click handlers.
    if (count > 1) {
      requireView().findViewById<LinearLayout>(R.id.ll_tab_layout).visibility = View.VISIBLE
      requireView().findViewById<NavigationItem>(R.id.tab_idiom).isSelected = true
      requireView().findViewById<NavigationItem>(R.id.tab_idiom).setOnClickListener { onIdiomTabClicked(it) }
      requireView().findViewById<NavigationItem>(R.id.tab_video).setOnClickListener { onVideoTabClicked(it) }
    }
    // Keeps every page in memory, so switching tabs does not recreate them.
    requireView().findViewById<ViewPager>(R.id.vp_fragment).offscreenPageLimit = fragments.size
    val adp = FragmentAdapter(this)
    val fragList = adp.fragments
    fragList.addAll(fragments)
    // Position 0 is the idiom page; any other position selects the video tab.
    requireView().findViewById<ViewPager>(R.id.vp_fragment).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        if (position == 0) {
          requireView().findViewById<NavigationItem>(R.id.tab_idiom).isSelected = true
          requireView().findViewById<NavigationItem>(R.id.tab_video).isSelected = false
        } else {
          requireView().findViewById<NavigationItem>(R.id.tab_idiom).isSelected = false
          requireView().findViewById<NavigationItem>(R.id.tab_video).isSelected = true
        }
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })
    // Set after the list is filled, so the adapter's first getCount sees every page.
    requireView().findViewById<ViewPager>(R.id.vp_fragment).adapter = adp
  }

  private fun onIdiomTabClicked(view: View?) {
    // Already on the idiom page, so there is nothing to change.
    if (requireView().findViewById<ViewPager>(R.id.vp_fragment).currentItem == 0) {
      return
    }
    requireView().findViewById<NavigationItem>(R.id.tab_idiom).isSelected = true
    requireView().findViewById<NavigationItem>(R.id.tab_video).isSelected = false
    requireView().findViewById<ViewPager>(R.id.vp_fragment).setCurrentItem(0, false)
  }

  private fun onVideoTabClicked(view: View?) {
    // Already on the video page, so there is nothing to change.
    if (requireView().findViewById<ViewPager>(R.id.vp_fragment).currentItem == 1) {
      return
    }
    requireView().findViewById<NavigationItem>(R.id.tab_idiom).isSelected = false
    requireView().findViewById<NavigationItem>(R.id.tab_video).isSelected = true
    requireView().findViewById<ViewPager>(R.id.vp_fragment).setCurrentItem(1, false)
  }

  private fun observeViewModel() {
    // Scoped to this fragment, so the page fragments are kept across configuration changes.
    tabViewModel = ViewModelProvider(this).get(MainTabViewModel::class.java)
    // The view lifecycle owner stops delivery once the view is destroyed.
    tabViewModel.fragmentsLiveData.observe(this.viewLifecycleOwner, { onFragmentsChanged(it) })
  }

  private fun onFragmentsChanged(fragments: ArrayList<Fragment>?) {
    setupViewPager(fragments ?: return)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_main, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    observeViewModel()
  }

  override fun onBackPressed(): Boolean {
    // Returning true marks the back press as handled after the activity is finished.
    requireActivity().finish()
    return true
  }

  /**
   * A state pager over the child fragment manager. Only the visible page is resumed; the others go
   * no further than started.
   */
  class FragmentAdapter(fragment: Fragment) : FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * setupViewPager fills this list before the adapter is attached, and getItem indexes straight
     * into it.
     */
    val fragments: MutableList<Fragment> = ArrayList()
    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
  }
}
