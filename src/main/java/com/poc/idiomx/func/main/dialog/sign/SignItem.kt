/*
 * Renders one day cell of the weekly sign-in strip by inflating sign_item into itself. setDayState
 * swaps the day and coin images and writes the coin amount. It then picks one of three looks
 * (claimable, signed, or plain) by comparing gotDay and hadSign with the cell's day number.
 */
package com.poc.idiomx.func.main.dialog.sign

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrofen.shenbi.R
import com.poc.idiomx.view.StrokeTextView

class SignItem : ConstraintLayout {

    /**
     * Only the Context-plus-AttributeSet constructor is declared, and it inflates the layout with
     * attachToRoot true, so the child views exist before any setDayState call.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.sign_item, this, true)
    }

    /**
     *@param dayNum  [1,7]
     */
    fun setDayState(@IntRange(from = 1, to = 7) dayNum: Int, gotDay: Int, hadSign: Boolean, coin: Int) {
        // Day numbers 1 to 6 map to their own images. Any other value, including ones outside the
        // annotated range, uses the day-7 images.
        when (dayNum) {
            1 -> {
                findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day1)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin1)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day2)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin2)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day3)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin3)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day4)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin4)
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day5)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin5)
            }
            6 -> {
                findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day6)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin6)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_sign_day_num).setImageResource(R.drawable.sign_day7)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(R.drawable.sign_coin7)
            }
        }
        // The coin text is set the same way in every state; only visibility, background and stroke
        // color vary below.
        findViewById<StrokeTextView>(R.id.tv_coin_num).setText(coin.toString())

        // The day right after gotDay is claimable while today is unsigned, e.g. gotDay 2 makes day
        // 3 claimable. When hadSign is true, that same day fails both tests and falls to the plain
        // branch.
        if (gotDay == dayNum - 1 && !hadSign) {//当前可领取
            findViewById<ImageView>(R.id.iv_signed_bg).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_signed_icon).visibility = View.GONE
            findViewById<StrokeTextView>(R.id.tv_coin_num).setBackgroundResource(R.drawable.sign_today_coin_bg)
            findViewById<StrokeTextView>(R.id.tv_coin_num).setStrokeColor("#B16501")
        } else if (gotDay >= dayNum) {//当前时间或者之前，已领取
            findViewById<ImageView>(R.id.iv_signed_bg).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_signed_icon).visibility = View.VISIBLE
            findViewById<StrokeTextView>(R.id.tv_coin_num).setBackgroundResource(R.drawable.bg_sign_coin_num)
            findViewById<StrokeTextView>(R.id.tv_coin_num).setStrokeColor("#943313")
        } else {
            findViewById<ImageView>(R.id.iv_signed_bg).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_signed_icon).visibility = View.GONE
            findViewById<StrokeTextView>(R.id.tv_coin_num).setBackgroundResource(R.drawable.bg_sign_coin_num)
            findViewById<StrokeTextView>(R.id.tv_coin_num).setStrokeColor("#943313")
        }
    }
}
