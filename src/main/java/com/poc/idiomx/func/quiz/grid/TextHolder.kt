package com.poc.idiomx.func.quiz.grid

// Holds a mutable, optional text
class TextHolder {
    /**
     * Starts null until assigned, so readers must handle no text.
     */
    var text : String? = null
}
