/*
 * Hosts the dictionary screen's pages in a ViewPager2 switched by a NavigationLayout tab bar. Once
 * the view exists, it observes IdiomDictionaryViewModel.dataReady, which either starts a load or
 * shows a loading or network-error dialog, and DictionaryPagerViewModel.pagesLive, which builds
 * the pager. Each page list gets a new adapter and its first four pages are tagged with tab view
 * ids. The highlighted tab is then synced to the pager's current page. Because swiping is turned
 * off, tab clicks move the pager by matching the clicked id against those tags.
 */
package com.poc.idiomx.func.dictionary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.dialog.ErrorDialog
import com.poc.idiomx.dialog.LoadingDialog
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomDictionaryViewModel

class DictionaryMainFragment: BaseFragment() {

    /**
     * Resolved from AppViewModelProvider when the fragment is constructed, not from a
     * fragment-scoped provider.
     */
    private val dictionaryViewModel: IdiomDictionaryViewModel =
        AppViewModelProvider.getInstance().get(IdiomDictionaryViewModel::class.java)

    private lateinit var mainViewModel: DictionaryPagerViewModel

    private lateinit var fragmentAdapter: DictionaryPagerAdapter

    /**
     * Desc             : 观察数据变化
     */
    // ================================================================================
    //region observe models
    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so this must run after the view is created; callbacks stop
        // when the view is destroyed.
        dictionaryViewModel.dataReady.observe(viewLifecycleOwner) {
            onNetworkStateChanged(it)
        }

        mainViewModel = AppViewModelProvider.getInstance().get(DictionaryPagerViewModel::class.java)
        mainViewModel.pagesLive.observe(viewLifecycleOwner) {
            onTabsLoaded(it)
        }
    }

    /**
     * Desc             : 数据可用时，如果本地没有数据，则主动拉取数据
     *                    否则网络可用时显示加载框，网络不可用的时候，提示用户网络错误
     */
    private fun onNetworkStateChanged(isAvailable: Boolean) {
        if (isAvailable) {
            // Loads only when nothing is held yet: a null or empty list triggers loadIdioms, and a
            // non-empty one is left as is.
            if (dictionaryViewModel.idiomsLiveData.value.isNullOrEmpty()) {
                dictionaryViewModel.loadIdioms()
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(requireContext())) {
                LoadingDialog.show(requireActivity())
            } else {
                ErrorDialog.showNetworkError(requireActivity())
            }
        }
    }

    private fun onTabsLoaded(pages: List<DictionaryPagerViewModel.PageItem>) {
        setupTabs(pages)
    }
    //endregion


    /**
     * Desc             : 设置导航标签
     */
    // ================================================================================
    //region setup tabs
    private fun setupTabs(pages: List<DictionaryPagerViewModel.PageItem>) {
        // The listener reads each page's position at click time, so it sees the ids bindNavigation
        // assigns after this line; clicking tab_game, for example, matches pages[2] and jumps to
        // index 2 without animation.
        requireView().findViewById<NavigationLayout>(R.id.navigation_layout).selectedListener = {
            pages.forEachIndexed { index, pageItem ->
                if (pageItem.position == it) {
                    requireView().findViewById<ViewPager2>(R.id.vp_fragment).setCurrentItem(index, false)
                }
            }
        }

        // A limit equal to the page count keeps every created page alive, so switching tabs does
        // not rebuild them.
        requireView().findViewById<ViewPager2>(R.id.vp_fragment).offscreenPageLimit = pages.size
        // A new adapter is built on every pages emission and replaces the previous one on the
        // pager.
        fragmentAdapter = DictionaryPagerAdapter(this)

        fragmentAdapter.fragments.clear()
        fragmentAdapter.fragments.addAll(pages.map { it.fragment })

        // Swiping is disabled, so the navigation tabs are the only way to change pages.
        requireView().findViewById<ViewPager2>(R.id.vp_fragment).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.vp_fragment).adapter = fragmentAdapter
        bindNavigation(pages)
    }

    private fun bindNavigation(pages: List<DictionaryPagerViewModel.PageItem>) {
        // Needs at least four pages; with fewer, these index writes throw
        // IndexOutOfBoundsException.
        pages[0].position = R.id.tab_dictionary
        pages[1].position = R.id.tab_collect
        pages[2].position = R.id.tab_game
        pages[3].position = R.id.tab_setting

        val navigationLayout = requireView().findViewById<NavigationLayout>(R.id.navigation_layout)
        val vpFragment = requireView().findViewById<ViewPager2>(R.id.vp_fragment)
        val selectedPosition = pages[vpFragment.currentItem].position
        // updateSelection is used instead of setSelectedId, so highlighting the tab for the
        // current page does not call selectedListener back into the pager.
        navigationLayout.updateSelection(selectedPosition)
    }
    //endregion

    class DictionaryPagerAdapter(fragment: Fragment): FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {

        /**
         * The count follows fragments, which setupTabs fills before assigning this adapter.
         */
        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * Each page class needs a no-argument constructor; the new instance gets its own Bundle
         * copy, so pages never share the template's arguments object.
         */
        override fun createFragment(position: Int): Fragment {
            val template = fragments[position]
            return template.javaClass.newInstance().apply { arguments = template.arguments?.let { Bundle(it) } }
        }

        /**
         * Holds the page fragments in order. createFragment builds a new instance of each one's
         * class, with a copy of its arguments.
         */
        val fragments: MutableList<Fragment> = mutableListOf()

    }

    // 返回时直接结束所在的 Activity
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }
    // ================================================================================
    //region override functions
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dicationary_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because the observers use viewLifecycleOwner and requireView, which need the
        // inflated view.
        observeViewModels()
    }

}
