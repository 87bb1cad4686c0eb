/*
 * Shows the settings page, where two text links open the privacy policy and the user agreement in
 * a web view. Each link puts its URL string resource under "key_url" in a bundle and navigates
 * with the web view action. The links are set up in onViewCreated because requireView needs the
 * inflated view.
 */
package com.poc.idiomx.func.dictionary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.view.StrokeTextView

class SettingFragment : BaseFragment() {

    private fun setupLinks() {
        requireView().findViewById<StrokeTextView>(R.id.stv_privacy).setOnClickListener {
            openPrivacy(it)
        }
        requireView().findViewById<StrokeTextView>(R.id.stv_user_agreement).setOnClickListener {
            openUserAgreement(it)
        }
    }

    private fun openPrivacy(view: View) {
        val bundle = Bundle()
        // Uses the same key and action as openUserAgreement; only the string resource differs.
        bundle.putString("key_url", requireContext().getString(R.string.setting_about_privacy_url))
        navigateTo(R.id.action_to_web_view_fragment, bundle)
    }

    private fun openUserAgreement(view: View) {
        val bundle = Bundle()
        bundle.putString("key_url", requireContext().getString(R.string.setting_about_user_agreement_url))
        navigateTo(R.id.action_to_web_view_fragment, bundle)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLinks()
    }
}
