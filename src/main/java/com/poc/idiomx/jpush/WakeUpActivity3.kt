/*
 * Concrete wake-up activity; its onCreate behavior is entirely that of BaseWakeUpActivity.
 */
package com.poc.idiomx.jpush

class WakeUpActivity3 : BaseWakeUpActivity()
