/*
 * Maps the device's local hour to one of four time-limit missions and checks whether an hour falls
 * within a mission's window.
 */
package com.poc.idiomx.func.main

import com.poc.idiomx.game.TimeLimitState
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.util.TimeUtils
import java.util.Calendar

object TimeLimitHelper {
  fun getCurrentHour(): Int {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = TimeUtils.currentTime()
    return calendar.get(Calendar.HOUR_OF_DAY)
  }

  fun getCurrentTimeLimitTask(): TimeLimitState? {
    val hour = getCurrentHour()
    // Hours 22 to 6 fall to timelimit4; for example, 3 a.m. gives timelimit4.
    val taskKey = when (hour) {
      in 7..11 -> "timelimit1"
      in 12..17 -> "timelimit2"
      in 18..21 -> "timelimit3"
      else -> "timelimit4"
    }
    return BonusMissionManager.getGame(taskKey) as? TimeLimitState
  }

  fun isTimeSlotMatch(hour: Int, taskKey: String): Boolean {
    // Only the first two hours of each slot match. Hour 9 maps to timelimit1 in
    // getCurrentTimeLimitTask but returns false here.
    return when (hour) {
      in 7..8 -> taskKey == "timelimit1"
      in 12..13 -> taskKey == "timelimit2"
      in 18..19 -> taskKey == "timelimit3"
      in 22..23 -> taskKey == "timelimit4"
      else -> false
    }
  }
}
