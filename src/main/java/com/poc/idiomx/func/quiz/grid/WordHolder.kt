package com.poc.idiomx.func.quiz.grid

// Holds a single word
class WordHolder(val word: String)
