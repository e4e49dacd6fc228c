/*
 * Generic response envelope pairing a code and message with typed data.
 */
package com.welverix.picturerepair.net

data class Result<T>(val code: String, val data: T, val msg: String)
