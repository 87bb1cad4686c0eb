/*
 * Declares Sentinel, an empty class with no members or behavior.
 */
package com.poc.idiomx.func.quiz.grid

class Sentinel
