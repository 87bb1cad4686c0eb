/*
 * Shows the account dialog with the current user's nickname and id. The nickname follows
 * UserViewModel.userInfo through the fragment's view lifecycle and falls back to a tourist label.
 * The id is read once from the preference store, showing "unknow" when none is stored.
 */
package com.poc.idiomx.func.main.reward

import android.annotation.SuppressLint
import android.view.View
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

class UserProfileDialog(fragment: BaseFragment) :
    BaseDialog<UserProfileDialog>(fragment.requireActivity(), "PersonDescDlg") {
    
    override fun getContentLayoutId(): Int = com.dorrofen.shenbi.R.layout.dlg_account
    
    init {
        // The observer is tied to the fragment's view lifecycle, not to the dialog, so it stays
        // registered after dismissal until that view is destroyed. LiveData gives an already-set
        // value at once.
        AppViewModelProvider.getInstance().get(
            UserViewModel::class.java
        ).userInfo.observe(fragment.viewLifecycleOwner) { result: UserInfoResponseBean? ->
            updateNickname(
                fragment,
                result
            )
        }
        contentView.findViewById<StrokeTextView>(R.id.stv_user_id_content).text =
            AppStorage.preferenceStore
                .get("KEY_CURRENT_USER_ID", "unknow")
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(
                it
            )
        }
    }
    
    @SuppressLint("SetTextI18n")
    private fun updateNickname(fragment: BaseFragment, result: UserInfoResponseBean?) {
        // The safe call covers both a null result and a null nickname, and either shows the
        // tourist label.
        if (result?.nickname == null) {
            contentView.findViewById<StrokeTextView>(R.id.stv_user_name_content).text =
                fragment.getString(com.dorrofen.shenbi.R.string.account_tourist)
        } else {
            contentView.findViewById<StrokeTextView>(R.id.stv_user_name_content).text =
                result.nickname
        }
    }
    
    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) = dismiss()
}
