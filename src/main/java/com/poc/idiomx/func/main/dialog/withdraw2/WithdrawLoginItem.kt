/*
 * Draws one day cell of the withdraw login strip: it inflates withdraw_login_item into itself, and
 * setDayState picks the background and day icon by comparing the cell's day with the current login
 * day.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrofen.shenbi.R

class WithdrawLoginItem(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.withdraw_login_item, this, true)
    }

    /**
     * The background is "yesterday" before loginDay, "today" on it and "tomorrow" after it, and
     * the icon is light when loginDay >= day. With loginDay 3, days 1 and 2 get yesterday with a
     * light icon, day 3 gets today with a light icon, and days 4 to 6 get tomorrow with a grey
     * icon. A loginDay of 0 greys all cells, and 7 lights all of them.
     */
    fun setDayState(@IntRange(from = 1, to = 6) day: Int, loginDay: Int) {
        val dayDrawable = when {
            day < loginDay -> R.drawable.withdraw_login_day_yesterday
            day == loginDay -> R.drawable.withdraw_login_day_today
            else -> R.drawable.withdraw_login_day_tomorrow
        }
        // Padding is removed only for today's cell, and nothing restores it on a later call.
        if (day == loginDay) {
            findViewById<ConstraintLayout>(R.id.root_view).setPadding(0, 0, 0, 0)
        }
        findViewById<ImageView>(R.id.iv_bg).setImageResource(dayDrawable)
        when (day) {
            1 -> {
                if (loginDay >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day1_light)
                } else {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day1_grey)
                }
            }
            2 -> {
                if (loginDay >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day2_light)
                } else {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day2_grey)
                }
            }
            3 -> {
                if (loginDay >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day3_light)
                } else {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day3_grey)
                }
            }
            4 -> {
                if (loginDay >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day4_light)
                } else {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day4_grey)
                }
            }
            5 -> {
                if (loginDay >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day5_light)
                } else {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day5_grey)
                }
            }
            else -> {
                if (loginDay >= day) {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day6_light)
                } else {
                    findViewById<ImageView>(R.id.iv_day).setImageResource(R.drawable.withdraw_login_day6_grey)
                }
            }
        }
    }

}
