/*
 * Shows the idiom dictionary with search and pull-to-refresh, backed by IdiomDictionaryViewModel.
 * Every idiomsLiveData emission closes the loading dialog and shows either the list or, for an
 * empty result, an empty-state text. The search button searches for the typed text, or reloads the
 * full list when the box is empty. Pull-to-refresh is allowed only for the full list and calls
 * loadIdioms again. After wiring views and the observer, onViewCreated asks the view model to
 * check whether its data is ready.
 */
package com.poc.idiomx.func.dictionary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.dialog.LoadingDialog
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomDictionaryViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class IdiomDictionaryFragment: BaseFragment() {

    private val dictionaryViewModel: IdiomDictionaryViewModel =
        AppViewModelProvider.getInstance().get(IdiomDictionaryViewModel::class.java)

    /**
     * Created with the fragment rather than the view, so the same adapter and its items are
     * reattached if the view is recreated.
     */
    private val adapter = IdiomListAdapter()

    /**
     * Desc             : 观察数据变化
     */
    // ================================================================================
    //region observe data changes
    private fun onDictionaryChanged(result: List<IdiomBean2>) {
        // Dismissed on every emission, including an empty one, which closes the dialog opened by a
        // search below.
        LoadingDialog.dismiss()
        if (result.isEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).visibility = View.GONE
            requireView().findViewById<StrokeTextView>(R.id.tv_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).visibility = View.VISIBLE
            requireView().findViewById<StrokeTextView>(R.id.tv_empty).visibility = View.GONE
            // Ends a pull-to-refresh started by the refresh listener; the call is skipped when no
            // refresh is running.
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).takeIf { it.isRefreshing }?.finishRefresh()
            adapter.setItems(result)
        }
    }
    //endregion

    /**
     * Desc             : setup ui
     */
    // ================================================================================
    //region setup ui
    private fun setupViews() {
        // 设置成语列表
        requireView().findViewById<RecyclerView>(R.id.rv_dictionary).layoutManager =
            LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.rv_dictionary).adapter = adapter

        adapter.onItemClickListener = {
            IdiomExplainFragment.navigateToExplain(this, it.words, it.explain ?: "")
        }

        // 设置搜索按钮
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            val text = requireView().findViewById<EditText>(R.id.et_search).text.toString()
            // An empty query means reset: the full list is reloaded with loadIdioms(true) and
            // pull-to-refresh is enabled again.
            if (text.isEmpty()) {
                dictionaryViewModel.loadIdioms(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableRefresh(true)
            } else {
                dictionaryViewModel.searchIdioms(text)
                // Refresh is disabled while search results are shown, because the refresh listener
                // reloads the full list instead of repeating the search.
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableRefresh(false)
                // Closed by the next idiomsLiveData emission in onDictionaryChanged.
                LoadingDialog.show(requireActivity())
            }
        }

        // 设置刷新布局
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            dictionaryViewModel.loadIdioms()
        }
    }
    //endregion


    // ================================================================================
    //region override functions
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_idiom_dictionary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Registered after setupViews, so the adapter is already attached to the RecyclerView when
        // the first items arrive.
        dictionaryViewModel.idiomsLiveData.observe(viewLifecycleOwner) {
            onDictionaryChanged(it)
        }
        dictionaryViewModel.checkIfDataReady(requireContext())
    }


}
