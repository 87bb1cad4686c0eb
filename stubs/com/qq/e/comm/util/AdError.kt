// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: an ad error.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String?)
