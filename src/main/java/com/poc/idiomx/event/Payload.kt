/*
 * Sealed payload holding an optional code, message and untyped data; CodedPayload is the only
 * subclass that sets a code, while the other three store their single argument as data.
 */
package com.poc.idiomx.event

sealed class Payload(
    val code: Int? = null,
    val message: String? = null,
    val data: Any? = null
) {

    /** data as the caller's type, e.g. the request tag in getData<Int>(). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getDataAs")
    fun <T> getData(): T? = data as T?

    class CodedPayload(code: Int, message: String? = null, data: Any? = null) :
        Payload(code, message, data)

    class ValuePayload(value: Any? = null) : Payload(data = value)
    class DataPayload(extra: Any? = null) : Payload(data = extra)
    class ObjectPayload(data: Any? = null) : Payload(data = data)
}
