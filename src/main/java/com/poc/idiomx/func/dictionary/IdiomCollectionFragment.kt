/*
 * Lists the idioms exposed by SampledIdiomViewModel.sampledIdioms in a vertical RecyclerView and
 * opens IdiomExplainFragment when an item is tapped. onViewCreated first builds the list and its
 * adapter. It then asks the view model to load with the view's lifecycle and observes the list,
 * pushing each emission into the adapter.
 */
package com.poc.idiomx.func.dictionary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.viewmodel.AppViewModelProvider

class IdiomCollectionFragment: BaseFragment() {

    private lateinit var collectionViewModel: SampledIdiomViewModel
    private lateinit var adapter: IdiomCollectionAdapter

    /**
     * Desc             : 观察收藏词语列表
     */
    // ================================================================================
    //region observe viewmodel
    private fun observeViewModel() {
        // loadIdioms receives viewLifecycleOwner, so this can only run once the view exists; the
        // view model comes from the app-wide AppViewModelProvider.
        collectionViewModel = AppViewModelProvider.getInstance().get(SampledIdiomViewModel::class.java).apply {
            loadIdioms(viewLifecycleOwner)
        }
        collectionViewModel.sampledIdioms.observe(viewLifecycleOwner) {
            onIdiomsChanged(it)
        }
    }

    /**
     * Relies on the lateinit adapter already being set, which holds because onViewCreated calls
     * setupRecyclerView before observeViewModel.
     */
    private fun onIdiomsChanged(idioms: List<IdiomBean2>) {
        adapter.setIdioms(idioms)
    }
    //endregion


    /**
     * Desc             : 预览列表
     */
    // ================================================================================
    //region preview list
    private fun setupRecyclerView() {
        adapter = IdiomCollectionAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_idiom_collection).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_idiom_collection).adapter = adapter
        // A null explanation is passed as an empty string, since navigateToExplain takes a
        // non-null String.
        adapter.onItemClickListener = {
            IdiomExplainFragment.navigateToExplain(this, it.words, it.explain ?: "")
        }
    }
    //endregion

    // ================================================================================
    //region override functions
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_idiom_colleciton, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

}
