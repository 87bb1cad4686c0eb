package com.poc.idiomx.func.quiz

class QuizRound(val level: Int) {
    var options: List<String>? = null
    var cells: ArrayList<QuizCell>? = null
    var hints: List<String>? = null
    var finished: Boolean = false
    /**
     * An unfinished round scores one less: level 4 unfinished gives 3.
     */
    val scoredLevel: Int
        get() = if (finished) level else level - 1

    /**
     * Rounds played so far, the same count the scored level gives.
     */
    fun getPlayedRounds(): Int = scoredLevel
}
