/*
 * Generic reply envelope; msg and data stay null unless filled.
 */
package com.melvivia.library.network

/**
 * 服务器返回的统一格式，code 为 200 时成功
 */
class BaseResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
