/*
 * Config entries delivered by getAppConfig, together with a row count.
 */
package com.welverix.picturerepair.ui.main.bean

data class ConfigsBean(
    val configs: MutableList<AppConfigBean>,
    val rowNum: Int
)
