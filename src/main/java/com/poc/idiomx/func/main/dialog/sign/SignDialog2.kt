/*
 * Shows a weekly sign-in dialog built from the shared IdiomViewModel's sign-in LiveData. It closes
 * itself at once when that data is missing or has fewer than seven day configs. Otherwise it fills
 * seven day items with coin amounts, marks today's item while it is still unsigned, and hides the
 * sign button once signed. Tapping the button dismisses this dialog and opens SignDialog with the
 * same fragment and destination view. A native ad loads into the dialog and its layout is shown on
 * load and hidden on dismiss.
 */
package com.poc.idiomx.func.main.dialog.sign

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.AppHolder
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

class SignDialog2(private val fragment: BaseFragment,private val destinationView: ImageView) : BaseDialog<SignDialog2>(fragment.requireActivity(),"SignDialog") {
    protected val viewModel by lazy { AppViewModelProvider.getInstance()[IdiomViewModel::class.java] }
    override fun getContentLayoutId()= com.dorrofen.shenbi.R.layout.dlg_sign
    override fun onCreate() {
        super.onCreate()
        // The later non-null assertions on this LiveData rely on this guard dismissing before any
        // view work.
        if (viewModel.signInInfoLiveData.value == null) {
            dismiss()
            return
        }
        val signInInfo = viewModel.signInInfoLiveData.value!!
        // The seven setDayState calls read signs[0] to signs[6], so fewer configs would index out
        // of bounds.
        if (signInInfo.signInConfigs.size < 7) {
            dismiss()
            return
        }
        val day = signInInfo.weekSignInDay
        Seq103Statistic.uploadData(optionCode = "sign_in_show")
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        val signs = signInInfo.signInConfigs.toList()
        // The day value counts from zero here: 0 picks sign_day1, 5 picks sign_day6, and any other
        // value, such as 6 or a negative number, falls to sign_day7.
        val todaySignItem = when (day) {
            1 -> contentView.findViewById<SignItem>(R.id.sign_day2)
            2 -> contentView.findViewById<SignItem>(R.id.sign_day3)
            3 -> contentView.findViewById<SignItem>(R.id.sign_day4)
            4 -> contentView.findViewById<SignItem>(R.id.sign_day5)
            5 -> contentView.findViewById<SignItem>(R.id.sign_day6)
            0 -> contentView.findViewById<SignItem>(R.id.sign_day1)
            else -> contentView.findViewById<SignItem>(R.id.sign_day7)
        }
        // A hadSigned value of 1 counts as signed; any other value, including 0, counts as not yet
        // signed.
        val todaySign = viewModel.signInInfoLiveData.value!!.hadSigned == 1
        if (!todaySign) {
            // Highlight today's item with a background placed behind it in the same parent
            todaySignItem.post {
                // The posted block runs later, so the fragment may have lost its context by then;
                // the background is skipped in that case.
                if (fragment.context != null) {
                    val bgIv = ImageView(fragment.context)
                    bgIv.setImageResource(com.dorrofen.shenbi.R.drawable.sign_today_bg)
                    val parentLayout = todaySignItem.parent as ConstraintLayout
                    val lp = ConstraintLayout.LayoutParams(
                        fragment.resources.getDimension(com.dorrofen.shenbi.R.dimen.sw_252dp).toInt(),
                        fragment.resources.getDimension(com.dorrofen.shenbi.R.dimen.sw_339dp).toInt()
                    )
                    // Constraining all four edges to the item centres the fixed-size background on
                    // the item inside the same ConstraintLayout.
                    lp.startToStart = todaySignItem.id
                    lp.endToEnd = todaySignItem.id
                    lp.topToTop = todaySignItem.id
                    lp.bottomToBottom = todaySignItem.id
                    parentLayout.addView(bgIv , lp)
                }
            }
        }
        // Each item gets its 1-based position, today's day value, the signed flag and six times
        // its config coin, so a coin of 10 is passed as 60.
        contentView.findViewById<SignItem>(R.id.sign_day1).setDayState(1, day, todaySign, signs[0].coin * 6)
        contentView.findViewById<SignItem>(R.id.sign_day2).setDayState(2, day, todaySign, signs[1].coin * 6)
        contentView.findViewById<SignItem>(R.id.sign_day3).setDayState(3, day, todaySign, signs[2].coin * 6)
        contentView.findViewById<SignItem>(R.id.sign_day4).setDayState(4, day, todaySign, signs[3].coin * 6)
        contentView.findViewById<SignItem>(R.id.sign_day5).setDayState(5, day, todaySign, signs[4].coin * 6)
        contentView.findViewById<SignItem>(R.id.sign_day6).setDayState(6, day, todaySign, signs[5].coin * 6)
        contentView.findViewById<SignItem>(R.id.sign_day7).setDayState(7, day, todaySign, signs[6].coin * 6)
        // This dialog is dismissed before SignDialog is shown, so the two never show together.
        contentView.findViewById<StrokeTextView>(R.id.sign_btn).setOnClickListener {
            Seq103Statistic.uploadData(optionCode = "sign_in_button")
            dismiss()
            SignDialog(fragment, destinationView).show()
        }
        // INVISIBLE hides the button but keeps its space in the layout.
        if (viewModel.signInInfoLiveData.value!!.hadSigned == 1) {
            contentView.findViewById<StrokeTextView>(R.id.sign_btn).visibility = View.INVISIBLE
        }
        IdiomAdController.showNativeAd(activity, this , IdiomAdController.getConfig().getSignDialogAdId(), contentView.findViewById(R.id.ad_container), object : DefaultAdCallback() {
            override fun onAdLoaded(adData: AdData) {
                contentView.findViewById<View>(R.id.ad_layout).visibility = View.VISIBLE
                val signInInfo = viewModel.signInInfoLiveData.value!!
                // Only while today is still unsigned is another ad with the same id preloaded, at
                // the same content width.
                if (signInInfo.hadSigned == 0) {
                    IdiomAdController.preloadInfoFlow(activity, IdiomAdController.getConfig().getSignDialogAdId() , DialogSize.getContentWidth())
                }
            }
            override fun onDismiss() {
                contentView.findViewById<View>(R.id.ad_layout).visibility = View.GONE
            }
            override fun onAdFailed(errorCode: Int) {}
        }, infoFlowWidth = DialogSize.getContentWidth())
    }
    /**
     * Content width is sw_1021dp minus two sw_45dp margins in pixels; if those resolved to 1021
     * and 45 px, the width would be 931 px.
     */
    companion object DialogSize {
        // Width available to the native ad inside the dialog
        fun getContentWidth() = AppHolder.getContext().resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_1021dp) - AppHolder.getContext().resources.getDimensionPixelSize(com.dorrofen.shenbi.R.dimen.sw_45dp) * 2
    }
}
