/*
 * Modal tips dialog under the fixed tag "PenInkTipsDlg" that only supplies its layout to
 * BaseDialog and adds no behaviour.
 */
package com.poc.idiomx.func.main.reward

import com.poc.idiomx.BaseFragment
import com.poc.idiomx.dialog.BaseDialog

class PenInkTipsDialog(fragment: BaseFragment) : BaseDialog<PenInkTipsDialog>(
    fragment.requireActivity(),
    "PenInkTipsDlg"
) {
    override fun getContentLayoutId(): Int =
        com.dorrofen.shenbi.R.layout.dlg_pen_ink_tips

    override fun isModal(): Boolean =
        true
}
