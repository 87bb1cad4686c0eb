/*
 * Fixed activity type keys: the four time-limit game keys and the five daily task keys, exposed
 * read-only through getters that return the same list each time.
 */
package com.poc.idiomx.game

object TaskKeys {
    private val TIME_LIMIT_KEYS: List<String> =
        listOf("timelimit1", "timelimit2", "timelimit3", "timelimit4")
    private val DAILY_TASK_KEYS: List<String> = listOf(
        "daily_task_limited",
        "daily_task_sign",
        "daily_task_timelimit",
        "daily_task_game",
        "daily_task_box"
    )

    val timeLimitKeys: List<String>
        get() = TIME_LIMIT_KEYS
    val dailyTaskKeys: List<String>
        get() = DAILY_TASK_KEYS
}
