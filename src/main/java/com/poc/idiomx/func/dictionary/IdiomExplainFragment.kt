/*
 * Shows one idiom and its explanation, which are passed in the arguments Bundle under PARAM_IDIOM
 * and PARAM_EXPLAIN. Other screens call navigateToExplain, which packs both strings and navigates
 * with action_to_idiom_explain_fragment. Once the view exists, bindViews reads the strings back
 * and wires the back button to navigateUp2.
 */
package com.poc.idiomx.func.dictionary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.view.StrokeTextView

class IdiomExplainFragment: BaseFragment() {

    companion object {

        /**
         * These key strings must match the ones bindViews reads; a mismatch leaves both texts
         * blank.
         */
        fun navigateToExplain(fragment: BaseFragment, idiom: String, explain: String) {
            val bundle = Bundle().also {
                it.putString("PARAM_IDIOM", idiom)
                it.putString("PARAM_EXPLAIN", explain)
            }
            fragment.navigateTo(R.id.action_to_idiom_explain_fragment, bundle)
        }

    }

    /**
     * Desc             : bind views
     */
    // ================================================================================
    //region bind views
    private fun bindViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateUp2()
        }

        // If arguments is null, the text is set to null and nothing is displayed.
        requireView().findViewById<StrokeTextView>(R.id.stv_idiom).text =
            arguments?.getString("PARAM_IDIOM")

        requireView().findViewById<StrokeTextView>(R.id.stv_explain).text =
            arguments?.getString("PARAM_EXPLAIN")
    }
    //endregion


    // ================================================================================
    //region override functions
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_idiom_explain, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    //endregion
}
