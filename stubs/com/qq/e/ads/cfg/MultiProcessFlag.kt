// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: the multi-process switch,
// set before init.
package com.qq.e.ads.cfg

object MultiProcessFlag {
    private var multiProcess = false
    val isMultiProcess: Boolean get() = multiProcess

    @JvmStatic
    fun setMultiProcess(multiProcess: Boolean) {
        this.multiProcess = multiProcess
    }
}
