/*
 * One config entry, whose mutable useDefaultBg defaults to "0".
 */
package com.welverix.picturerepair.ui.main.bean

data class AppConfigBean (
    val title:String,
    val desc : String,
    val fixType : String ,
    val color : String,
    var useDefaultBg : String = "0"
)
