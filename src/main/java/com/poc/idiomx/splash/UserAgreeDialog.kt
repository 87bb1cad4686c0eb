/*
 * Shows a consent dialog that cannot be cancelled, with two phrases in its body text turned into
 * underlined links that each open WebViewActivity on their own URL. Confirm stores the consent
 * flag in AppStorage, sets agreed and dismisses, while cancel only dismisses. Callers can read
 * agreed once the dialog is gone to tell the two outcomes apart.
 */
package com.poc.idiomx.splash

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.dorrofen.shenbi.R
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.web.WebViewActivity

class UserAgreeDialog(private val activity: Activity) : Dialog(activity) {
    /**
     * Becomes true only in the confirm handler, so it still reads false after the cancel button
     * closes the dialog.
     */
    var agreed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.user_agree_dialog)
        // The back key and outside touches do nothing, so only the two buttons can close the
        // dialog.
        setCancelable(false)
        val contentSpan = activity.getString(R.string.privacy_content2)
        val contentText = SpannableString(contentSpan)
        val userStr = activity.getString(R.string.user_agreement)
        // This is where the user-agreement phrase starts in the full text, and the spans below run
        // from here for the phrase's length. For example, a phrase of length 6 at index 10 covers
        // characters 10 to 15, because the end is exclusive.
        val index = contentSpan.indexOf(userStr)
        val colorSpan1 = ForegroundColorSpan(activity.resources.getColor(R.color.main_color))
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("key_url",
                         activity.getString(R.string.setting_about_user_agreement_url))
                activity.startActivity(intent)
            }

            // Draws the span in the paint's link colour with an underline, replacing
            // ClickableSpan's default styling.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = true//显示下划线
            }
        }
        // The clickable span and the colour span share the same range, so the tappable region and
        // the recoloured text match exactly.
        contentText.setSpan(
             clickableSpan1,
             index,
             index + activity.getString(R.string.user_agreement).length,
             Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        contentText.setSpan(
             colorSpan1,
             index,
             index + activity.getString(R.string.user_agreement).length,
             Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Same steps for the privacy-policy phrase, linking to the privacy URL instead.
        val priStr = activity.getString(R.string.privacy_policy)
        val pindex = contentSpan.indexOf(priStr)
        val colorSpan2 = ForegroundColorSpan(activity.resources.getColor(R.color.main_color))
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("key_url",
                         activity.getString(R.string.setting_about_privacy_url))
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = true//显示下划线
            }
        }
        contentText.setSpan(
             clickableSpan2,
             pindex,
             pindex + activity.getString(R.string.privacy_policy).length,
             Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        contentText.setSpan(
             colorSpan2,
             pindex,
             pindex + activity.getString(R.string.privacy_policy).length,
             Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan onClick
        // handlers, and the links only look like links.
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_privacy_content_2).movementMethod =
             LinkMovementMethod.getInstance()
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_privacy_content_2).text = contentText
        // privacy_content is a format string that is filled with the app's version name.
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_privacy_content).text =
             activity.getString(R.string.privacy_content, AppUtils.getVersionName(activity))
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.btn_confirm).setOnClickListener {
             // Writes consent under KEY_USER_AGREED, the same key UserRetainDialog uses, so
             // agreeing in either dialog records the same flag.
             AppStorage.preferenceStore.put("KEY_USER_AGREED", true).applyChanges()
             agreed = true
             dismiss()
        }
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.btn_cancel).setOnClickListener {
             dismiss()
        }
   }

}
