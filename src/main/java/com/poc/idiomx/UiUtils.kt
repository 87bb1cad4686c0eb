/*
 * Top-level helpers for scaled number formatting, span highlighting, view geometry, thread-aware
 * LiveData updates, main-thread posting and toasts, with the UiUtils object forwarding to them for
 * callers that pass the receiver as an argument. Toasts read the context from AppHolder, so
 * AppHolder.init must run first.
 */
@file:JvmName("UiUtilsKt")

package com.poc.idiomx

import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import java.text.DecimalFormat

/**
 * One handler on the main looper backs both runOnMain and runOnMainDelayed.
 */
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Divides by 100 as a float; the pattern keeps one integer digit and two decimals, e.g. 12345
 * gives 123.45 and 5 gives 0.05.
 */
fun Int.formatHundredths(decimalFormat: DecimalFormat = DecimalFormat("##0.00")): String =
    decimalFormat.format(this / 100.0f)

/**
 * Divides by 10000, e.g. 12345 gives 1.23 and 150000 gives 15.00.
 */
fun Int.formatTenThousandths(decimalFormat: DecimalFormat = DecimalFormat("##0.00")): String =
    decimalFormat.format(this / 10000.0f)

// --- Extensions ---
fun View.getWindowCenter(): IntArray {
    // Window position plus half the size, truncated: a 51x30 view at (100, 200) gives (125, 215).
    return this.getLocationInWindow().apply {
        this[0] += (this@getWindowCenter.width / 2f).toInt()
        this[1] += (this@getWindowCenter.height / 2f).toInt()
    }
}

fun View.getLocationInWindow(): IntArray {
    val array = IntArray(2)
    this.getLocationInWindow(array)
    return array
}

fun String.highlightSubstring(
    subString: String,
    color: Int? = null,
    style: Int? = null,
    size: Int? = null,
    typeface: Typeface? = null,
    flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
    firstOccurrence: Boolean = true
): SpannableString {
    val span = SpannableString(this)
    // Chooses the first or the last match: in "Score: 10" the substring "10" spans 7 to 9; each
    // non-null style argument adds its own span over that range.
    val startIndex = if (firstOccurrence) this.indexOf(subString) else this.lastIndexOf(subString)
    val endIndex = startIndex + subString.length
    // For color spans:
    color?.let {
        val colorSpan = ForegroundColorSpan(it)
        span.setSpan(colorSpan, startIndex, endIndex, flags)
    }
    style?.let {
        val styleSpan = StyleSpan(it)
        span.setSpan(styleSpan, startIndex, endIndex, flags)
    }
    size?.let {
        // The size is in dp because the dip flag is true.
        val sizeSpan = AbsoluteSizeSpan(it, true)
        span.setSpan(sizeSpan, startIndex, endIndex, flags)
    }
    typeface?.let {
        // The Typeface span needs API 28; below that the typeface is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val fontSpan = TypefaceSpan(it)
            span.setSpan(fontSpan, startIndex, endIndex, flags)
        }
    }
    return span
}

fun AppCompatActivity.findCurrentFragment(): Fragment? {
    // Expects the first fragment to be the NavHostFragment; null comes back if it is not, or if it
    // has no child.
    val navHost = supportFragmentManager.fragments.firstOrNull() as? NavHostFragment
    return navHost?.childFragmentManager?.fragments?.firstOrNull()
}

fun <T> MutableLiveData<T>.refreshLiveData() {
    // Reassigning the current value makes observers fire again without a change; reloadLiveData
    // below does the same.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = this.value
    } else {
        postValue(this.value)
    }
}

fun <T> MutableLiveData<T>.setValueOnMainThread(value: T) {
    // On the main thread observers see the value at once; elsewhere postValue delivers it later,
    // keeping only the last of several quick posts.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

fun <T> MutableLiveData<T>.reloadLiveData() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = this.value
    } else {
        this.postValue(this.value)
    }
}

fun View.runWhenLaidOut(callback: () -> Unit) {
    // A positive width means layout is done, so the callback runs now.
    if (width > 0) {
        callback()
        return
    }

    viewTreeObserver.addOnGlobalLayoutListener(object :  ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (width > 0) {
                // The listener removes itself before calling back, so the callback runs once; a
                // view whose width stays 0 never calls it.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback()
            }
        }
    })
}

fun runOnMain(r: () -> Unit) {
    // Always posts, even from the main thread, so r runs after the current message.
    mainHandler.post { r.invoke() }
}

fun runOnMainDelayed(delayMillis: Long, r: () -> Unit) {
    mainHandler.postDelayed({ r.invoke() }, delayMillis)
}

fun showToast(
    @StringRes resId: Int,
    duration: Int = Toast.LENGTH_SHORT
) {
    // Uses the application context from AppHolder, so no activity is needed.
    Toast.makeText(AppHolder.getContext(), resId, duration).show()
}

fun showToast(
    text: String,
    duration: Int = Toast.LENGTH_SHORT
) {
    Toast.makeText(AppHolder.getContext(), text, duration).show()
}

/** Cash amounts are kept in ten-thousandths of a yuan. */
fun Int.cashToMoney(): String = formatTenThousandths()

/**
 * Same ten-thousandths scaling as cashToMoney.
 */
fun Int.formatNumber(): String = formatTenThousandths()

/**
 * Plain integer text with no scaling or grouping.
 */
fun Int.formatCoin(): String = toString()

fun <T> MutableLiveData<T>.updateValue(value: T) = setValueOnMainThread(value)

fun <T> postValueOnMainThread(liveData: MutableLiveData<T>, value: T) = liveData.setValueOnMainThread(value)

/** The Java-style forms (`UiUtils.x(receiver, ...)`) that callers use for the functions above. */
object UiUtils {
    fun showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) = com.poc.idiomx.showToast(resId, duration)
    fun showToast(text: String, duration: Int = Toast.LENGTH_SHORT) = com.poc.idiomx.showToast(text, duration)
    // Identical to showToast with an explicit duration.
    fun showToastWithDuration(@StringRes resId: Int, duration: Int) = showToast(resId, duration)
    fun <T> setValueOnMainThread(liveData: MutableLiveData<T>, value: T) = liveData.setValueOnMainThread(value)
    fun <T> reloadLiveData(liveData: MutableLiveData<T>) = liveData.reloadLiveData()
    fun getWindowCenter(view: View): IntArray = view.getWindowCenter()
    fun getLocationInWindow(view: View): IntArray = view.getLocationInWindow()
    fun getViewLocation(view: View): IntArray = view.getLocationInWindow()
    fun runWhenLaidOut(view: View, callback: () -> Unit) = view.runWhenLaidOut(callback)
    fun runOnMain(r: () -> Unit) = com.poc.idiomx.runOnMain(r)
    fun runOnMainDelayed(delayMillis: Long, r: () -> Unit) = com.poc.idiomx.runOnMainDelayed(delayMillis, r)
    fun formatHundredths(value: Int): String = value.formatHundredths()
    fun formatTenThousandths(value: Int): String = value.formatTenThousandths()
    fun formatInteger(value: Int): String = value.toString()
    fun findCurrentFragment(activity: AppCompatActivity): Fragment? = activity.findCurrentFragment()
}
