/*
 * Holds the result URL returned by an image fix request.
 */
package com.welverix.picturerepair.ui.main.bean

data class FixResultBean(
    val resultUrl: String
)
