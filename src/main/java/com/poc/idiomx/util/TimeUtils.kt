/*
 * Keeps an app clock anchored to server time. syncServerTime stores the server value together with
 * the elapsed-realtime reading taken at that moment, and currentTime adds the ticks counted since
 * then; until a positive value arrives it uses the device clock. The first synced time is also
 * persisted once. Day helpers use the default time zone.
 */
package com.poc.idiomx.util

import android.os.SystemClock
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.version.VersionController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeUtils {
    companion object TimeHelper {
        private var serverTime = 0L
        private var syncElapsed = 0L

        /**
         * VersionController.getFirstRunTime() is passed as the default for when no server time was
         * stored yet.
         */
        fun loadFirstServerTime() =
            AppStorage.preferenceStore.get("KEY_FIRST_SERVER_TIME", VersionController.getFirstRunTime())
        /**
         * Formats to yyyyMMdd and parses back to get that day's local midnight, then adds 24
         * hours, so a time of 15:00 on the 3rd yields 00:00 on the 4th.
         */
        fun startOfDay(timeMillis: Long) =
            SimpleDateFormat("yyyyMMdd").run { parse(format(Date(timeMillis))).time + 24 * 60 * 60 * 1000L }

        fun currentTime(): Long =
            if (serverTime > 0) {
                serverTime + (SystemClock.elapsedRealtime() - syncElapsed)
            } else {
                System.currentTimeMillis()
            }

        fun syncServerTime(time: Long) {
            serverTime = time
            // A zero or negative time makes isSynced false and sends currentTime back to the
            // device clock; syncElapsed then keeps its old value.
            if (serverTime > 0) syncElapsed = SystemClock.elapsedRealtime()
            if (AppStorage.preferenceStore.get("KEY_FIRST_SERVER_TIME", 0L) == 0L) {
                AppStorage.preferenceStore.put("KEY_FIRST_SERVER_TIME", time).applyChanges()
            }
        }

        fun isSameDay(time1: Long, time2: Long): Boolean {
            val date1 = Date(time1)
            val date2 = Date(time2)

            val cal1 = Calendar.getInstance().apply { this.time = date1 }
            val cal2 = Calendar.getInstance().apply { this.time = date2 }
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
        }

        /**
         * Takes the midnight ending time1's day and checks time2 against the following 24 hours:
         * for time1 at 15:00 on the 3rd, time2 must fall from 00:00:00.001 on the 4th up to, but
         * not including, 00:00 on the 5th.
         */
        fun isWithinDay(time1: Long, time2: Long) =
            SimpleDateFormat("yyyyMMdd").run {
                parse(format(Date(time1))).time + 24 * 60 * 60 * 1000L
            }.let { startOfDay1 ->
                startOfDay1 + 1 <= time2 && time2 < startOfDay1 + 24 * 60 * 60 * 1000L
            }
        fun isSynced(): Boolean = serverTime > 0
    }
}
