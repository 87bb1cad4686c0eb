/*
 * Models an ad load result as a code, optionally paired with a second code that is stored as
 * extra.
 */
package com.cs.bd.ad.manager.extend

sealed class AdResult(
    private val code: Int,
    private val extra: Int?
) {
    /**
     * 仅携带结果代码的广告加载结果
     */
    class AdResultSimple(code: Int) : AdResult(code, null)
    /**
     * 携带附加信息的广告加载结果
     */
    class AdResultWithCode(code: Int, secondCode: Int) : AdResult(code, secondCode)
}
