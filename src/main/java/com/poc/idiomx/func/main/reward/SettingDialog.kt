/*
 * Settings dialog that mirrors the background-music state in the voice button and opens the
 * privacy or user agreement page in the web view fragment. The constructor observes
 * SoundManager.getBgmEnabled on the fragment's view lifecycle, so the button's selected state is
 * driven by that LiveData rather than by the click. Taps on the voice button only call
 * SoundManager, and the observer then updates the icon.
 */
package com.poc.idiomx.func.main.reward

import android.os.Bundle
import android.view.View
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView

class SettingDialog(
    fragment: BaseFragment,
) : BaseDialog<SettingDialog>(fragment.requireActivity(), "SettingDlg") {

    init {
        SoundManager.getBgmEnabled().observe(fragment.viewLifecycleOwner, ::onSoundChanged)

        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener { onCloseClick(it) }
        contentView.findViewById<SoundImageView>(R.id.iv_voice).setOnClickListener { onVoiceClick(it) }
        // 隐私
        contentView.findViewById<StrokeTextView>(R.id.stv_privacy).setOnClickListener {
            onPrivacyClick(fragment, it)
        }
        // 用户协议
        contentView.findViewById<StrokeTextView>(R.id.stv_user_agreement).setOnClickListener {
            onAgreementClick(fragment, it)
        }
    }

    /**
     * Selected means music is off, so an enabled value of true clears the selection.
     */
    private fun onSoundChanged(bgmEnabled: Boolean) {
        (contentView.findViewById<SoundImageView>(R.id.iv_voice)).isSelected = !bgmEnabled
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onVoiceClick(view: View) {
        // An unselected button means music is playing, so this tap turns it off and reports
        // sound_close; a selected button restarts the bgm raw track instead.
        if (!contentView.findViewById<SoundImageView>(R.id.iv_voice).isSelected) {
            Seq103Statistic.uploadData(optionCode = "sound_close")
            // 音乐-关
            SoundManager.disableBgm()
        } else {
            // 音乐-开
            SoundManager.openBgm(com.dorrofen.shenbi.R.raw.bgm)
        }
    }

    private fun onPrivacyClick(fragment: BaseFragment, view: View) {
        // 隐私
        val bundle = Bundle().apply {
            putString(
                "key_url",
                fragment.requireContext().getString(com.dorrofen.shenbi.R.string.setting_about_privacy_url)
            )
        }
        fragment.navigateTo(com.dorrofen.shenbi.R.id.action_to_web_view_fragment, bundle)
        dismiss()
    }

    private fun onAgreementClick(fragment: BaseFragment, view: View) {
        // 用户协议
        val bundle = Bundle().apply {
            putString(
                "key_url",
                fragment.requireContext().getString(com.dorrofen.shenbi.R.string.setting_about_user_agreement_url)
            )
        }
        fragment.navigateTo(com.dorrofen.shenbi.R.id.action_to_web_view_fragment, bundle)
        dismiss()
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_setting
    }

}
