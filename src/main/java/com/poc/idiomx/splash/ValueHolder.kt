/*
 * Holds one immutable int value; its companion object is empty.
 */
package com.poc.idiomx.splash

class ValueHolder(val value: Int) {

    companion object

}
