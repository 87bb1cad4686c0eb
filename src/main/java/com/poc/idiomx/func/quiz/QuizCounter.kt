package com.poc.idiomx.func.quiz

object QuizCounter {
    /**
     * Counting starts at 1, and resetCount returns it to 1.
     */
    var count: Int = 1
        private set

    /**
     * True only on level 1 when an option matches the idiom string exactly.
     */
    fun hasSpecialIdiom(): Boolean {
        val puzzle = StageManager.stageLiveData.value
        if (puzzle != null && puzzle.level == 1) {
            return puzzle.options?.any { it == "举一反三" } ?: false
        }
        return false
    }

    /**
     * The guide is shown while the special level-1 idiom is the current stage.
     */
    fun shouldShowGuide(): Boolean = hasSpecialIdiom()

    fun resetCount() {
        count = 1
    }

    fun incrementCount() {
        count++
    }

}
