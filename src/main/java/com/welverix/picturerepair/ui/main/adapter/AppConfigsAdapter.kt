/*
 * Binds each config entry to an item_app_configs row, showing its title and picking one of two
 * backgrounds from its useDefaultBg value.
 */
package com.welverix.picturerepair.ui.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welverix.picturerepair.R
import com.welverix.picturerepair.ui.main.bean.AppConfigBean

class AppConfigsAdapter : BaseQuickAdapter<AppConfigBean, BaseViewHolder>(R.layout.item_app_configs) {
    override fun convert(holder: BaseViewHolder, item: AppConfigBean) {
        holder.setText(R.id.tv_config_name, item.title)
        // Only the exact string "0" selects bg_shape_xiangce_a, and any other value selects
        // bg_shape_xiangce_b.
        if (item.useDefaultBg == "0") {
            holder.setBackgroundResource(R.id.tv_config_name, R.drawable.bg_shape_xiangce_a)
        } else {
            holder.setBackgroundResource(R.id.tv_config_name, R.drawable.bg_shape_xiangce_b)
        }
    }
}
